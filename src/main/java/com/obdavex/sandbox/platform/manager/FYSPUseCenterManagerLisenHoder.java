/*
 * A lazily created singleton holding one FYSPUserCenterManagerListenter; setting a new one
 * replaces the old, and getListener returns null until one has been set.
 */
package com.obdavex.sandbox.platform.manager;

/**
 * 持有当前用户中心页面，页面按钮通过它切换
 */
public class FYSPUseCenterManagerLisenHoder {

    private static FYSPUseCenterManagerLisenHoder instance;
    private FYSPUserCenterManagerListenter listener;

    private FYSPUseCenterManagerLisenHoder() {
    }

    public static FYSPUseCenterManagerLisenHoder getInstence() {
        if (instance == null) {
            instance = new FYSPUseCenterManagerLisenHoder();
        }
        return instance;
    }

    public FYSPUserCenterManagerListenter getListener() {
        return listener;
    }

    public void setListener(FYSPUserCenterManagerListenter listener) {
        this.listener = listener;
    }
}
