/*
 * A lazily created singleton that keeps the game's FYSPPlatformListener so pages such as the
 * real-name page can deliver results; getListener returns null until setListener has run.
 */
package com.obdavex.sandbox.platform.listener;

/**
 * 持有游戏的回调
 */
public class FYSPListenerHolder {

    private static FYSPListenerHolder instance;
    private FYSPPlatformListener listener;

    private FYSPListenerHolder() {
    }

    public static FYSPListenerHolder getInstence() {
        if (instance == null) {
            instance = new FYSPListenerHolder();
        }
        return instance;
    }

    public FYSPPlatformListener getListener() {
        return listener;
    }

    public void setListener(FYSPPlatformListener listener) {
        this.listener = listener;
    }
}
