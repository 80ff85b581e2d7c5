/*
 * Gives a persistent random device id plus the model name and OS release from Build.
 */
package com.brivania.core.utils;

import android.os.Build;

/** 设备信息 */
public class FYDeviceInfo {

    private static final String DEVICE_UUID_KEY = "FY_DEVICE_UUID";

    /** 设备唯一id：首次生成的随机 UUID，持久保存 */
    public static synchronized String getDeviceUUID() {
        // synchronized makes the read-then-store step atomic within the process, so two threads
        // cannot save different ids.
        FYStorageUtils storage = new FYStorageUtils();
        String uuid = storage.getString(DEVICE_UUID_KEY);
        // Storage returns "" for an absent key, so empty means no id was ever saved.
        if (FYStringUtils.isEmpty(uuid)) {
            uuid = FYStringUtils.getRandomUUID();
            storage.setString(DEVICE_UUID_KEY, uuid);
        }
        return uuid;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }
}
