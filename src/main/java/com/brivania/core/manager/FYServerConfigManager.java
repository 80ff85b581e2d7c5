/*
 * Singleton giving the current time in Unix seconds, a random id made once per singleton, and a
 * setter that persists the device debug switch. The time comes from the device clock.
 */
package com.brivania.core.manager;

import com.brivania.core.utils.FYStorageUtils;
import com.brivania.core.utils.FYStringUtils;

/**
 * 服务器相关：服务器时间（Unix 秒）、本次启动 id、设备调试开关。
 */
public class FYServerConfigManager {

    private static FYServerConfigManager instance;

    /**
     * Created with the singleton, so it stays the same until the process restarts.
     */
    private final String startUpId = FYStringUtils.getRandomUUID();

    public static synchronized FYServerConfigManager getInstance() {
        if (instance == null) {
            instance = new FYServerConfigManager();
        }
        return instance;
    }

    /** Unix 秒的数字串 */
    public String getServerTime() {
        // Integer division drops the milliseconds, for example 12345678 ms gives "12345".
        return String.valueOf(System.currentTimeMillis() / 1000L);
    }

    /** 每次启动一个 id */
    public String getStartUpId() {
        return startUpId;
    }

    /** 持久保存设备调试开关，FYCoreConfigManager.getDebug 读回 */
    public void setDebug(String debug) {
        // Written through the same storage key that FYCoreConfigManager.getDebug reads.
        new FYStorageUtils().setString(FYCoreConfigManager.DEBUG_KEY, debug);
    }
}
