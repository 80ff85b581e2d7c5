/*
 * A lazily created singleton through which the bridge reaches privacy calls; bridgeDoInit keeps
 * the latest callback, replacing any earlier one.
 */
package com.brivania.privacy;

/**
 * 隐私模块，Unity通过FYSDKBridge调用
 */
public class FYPrivacy {

    private static FYPrivacy instance;

    private FYPrivacyBridgeCallback bridgeCallback;

    public interface FYPrivacyBridgeCallback {
        void callback(String key, String info);
    }

    public static FYPrivacy getInstance() {
        if (instance == null) {
            instance = new FYPrivacy();
        }
        return instance;
    }

    /**
     * 初始化并保存回调
     */
    public void bridgeDoInit(String param, FYPrivacyBridgeCallback callback) {
        this.bridgeCallback = callback;
    }

    /**
     * 统一调用接口，未知方法返回""
     */
    public String bridgeCallFunc(String funcName, String param) {
        return "";
    }
}
