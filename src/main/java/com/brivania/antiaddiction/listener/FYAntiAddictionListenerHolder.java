/*
 * Keeps one anti-addiction listener for the process, in a lazily created instance. doInit sets it,
 * and getListener returns the last one set, or null before the first successful doInit.
 */
package com.brivania.antiaddiction.listener;

/**
 * 防沉迷回调持有者
 */
public class FYAntiAddictionListenerHolder {

    private static FYAntiAddictionListenerHolder instance;
    private FYAntiAddictionListener listener;

    private FYAntiAddictionListenerHolder() {
    }

    public static FYAntiAddictionListenerHolder getInstence() {
        if (instance == null) {
            instance = new FYAntiAddictionListenerHolder();
        }
        return instance;
    }

    public FYAntiAddictionListener getListener() {
        return listener;
    }

    public void setListener(FYAntiAddictionListener listener) {
        this.listener = listener;
    }
}
