/*
 * Static entry points that the Unity side calls by class name to reach the SDK singletons.
 * FYSDKBridgeCallFunc routes a function name and parameter string to one module and returns its
 * string result. FYSDKBridgeDoInit initialises a module and gives it a callback that sends each
 * event back to Unity through UnitySendMessage.
 */
package com.brivania.bridge;

import com.brivania.antiaddiction.FYAntiAddiction;
import com.brivania.antiaddiction.listener.FYAntiAddictionBridgeCallback;
import com.brivania.combine.FYCombine;
import com.brivania.privacy.FYPrivacy;
import com.brivania.service.FYService;
import com.unity3d.player.UnityPlayer;

public class FYSDKBridge {

    /**
     * 统一调用接口
     * className 类：FYCombine、FYAntiAddiction、FYPrivacy、FYService
     * funcName 方法
     * param 参数
     */
    public static String FYSDKBridgeCallFunc(String className, String funcName, String param) {
        // Unknown class names match no case and return this empty string; a null className throws
        // NullPointerException from the string switch.
        String result = "";
        switch (className) {
            case "FYCombine":
                result = FYCombine.getInstance().bridgeCallFunc(funcName, param);
                break;
            case "FYAntiAddiction":
                result = FYAntiAddiction.getInstance().bridgeCallFunc(funcName, param);
                break;
            case "FYPrivacy":
                result = FYPrivacy.getInstance().bridgeCallFunc(funcName, param);
                break;
            case "FYService":
                result = FYService.getInstance().bridgeCallFunc(funcName, param);
                break;
        }
        return result;
    }

    /**
     * 初始化并注册回调
     * className 类：FYCombine、FYAntiAddiction、FYPrivacy
     * param 参数
     */
    public static void FYSDKBridgeDoInit(String className, String param) {
        // Only three modules take part; FYService has no init case, so it is reached only through
        // FYSDKBridgeCallFunc.
        switch (className) {
            case "FYCombine":
                FYCombine.getInstance().bridgeDoInit(param, new FYCombine.FYCombineBridgeCallback() {
                    @Override
                    public void callback(String key, String info) {
                        // Sends to the Unity object named FYCombineBridgeCallback, calling the
                        // method named by key with info as the message; the other two callbacks
                        // differ only in object name.
                        UnityPlayer.UnitySendMessage("FYCombineBridgeCallback", key, info);
                    }
                });
                break;
            case "FYAntiAddiction":
                FYAntiAddiction.getInstance().bridgeDoInit(param, new FYAntiAddictionBridgeCallback() {
                    @Override
                    public void callback(String key, String info) {
                        UnityPlayer.UnitySendMessage("FYAntiAddictionBridgeCallback", key, info);
                    }
                });
                break;
            case "FYPrivacy":
                FYPrivacy.getInstance().bridgeDoInit(param, new FYPrivacy.FYPrivacyBridgeCallback() {
                    @Override
                    public void callback(String key, String info) {
                        UnityPlayer.UnitySendMessage("FYPrivacyBridgeCallback", key, info);
                    }
                });
                break;
        }
    }

    public static boolean shouldShowRequestPermissionRationale(String permission) {
        // Asks the activity Unity currently holds, so it needs a running Unity player.
        return UnityPlayer.currentActivity.shouldShowRequestPermissionRationale(permission);
    }
}
