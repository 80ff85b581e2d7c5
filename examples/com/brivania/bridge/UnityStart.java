/*
 * Runs the plug-in from Unity's side under Robolectric. It starts the platform server and builds
 * FYSDKActivity, then calls FYSDKBridge in a fixed order: FYCombine init, login, pay and role
 * info, followed by FYAntiAddiction init, the real-name check and the play check. After each step
 * that yields a game callback, await blocks on that callback's name, so every call sees the state
 * the previous one left. The uuid from loginCallback feeds the real-name request. Values that
 * FYSDKBridgeCallFunc returns at once are printed by call.
 */
package com.brivania.bridge;

import static com.brivania.bridge.FYSDKBridgeTest.await;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import platformserver.PlatformServer;

/**
 * The Unity plug-in's start command (README: mvn -B test -Dtest=UnityStart). Robolectric is the
 * Android host and this class plays Unity's part and no more: it launches FYSDKActivity with
 * FYSDKApplication, calls FYSDKBridge as Unity's C# scripts would, and prints what arrives through
 * UnitySendMessage (the Unity stand-in prints each message as it comes; FYSDKBridgeTest.await waits for one).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FYSDKApplication.class)
public class UnityStart {

    @Test
    public void unityCallsThePlugIn() throws Exception {
        PlatformServer.start();
        // The next line dereferences UnityPlayer.currentActivity, so the run fails right here if
        // creating the activity did not set it.
        Robolectric.buildActivity(FYSDKActivity.class).setup();
        System.out.println("Unity: FYSDKActivity running, UnityPlayer.currentActivity = "
                + UnityPlayer.currentActivity.getClass().getSimpleName());

        System.out.println("Unity: FYSDKBridgeDoInit(FYCombine)");
        FYSDKBridge.FYSDKBridgeDoInit("FYCombine", "{\"gameVersion\":\"1.0.0\"}");
        // No further call is made until initCallback arrives under the FYCombineBridgeCallback
        // object name.
        await("FYCombineBridgeCallback", "initCallback");

        call("FYCombine", "doLogin", "");
        // optString yields an empty string when data has no uuid, and that value then goes into
        // the real-name request below.
        String uuid = await("FYCombineBridgeCallback", "loginCallback").getJSONObject("data").optString("uuid");

        // Keys are the field names Gson maps onto FYCombinePayInfo in FYCombine.bridgeCallFunc.
        // gameOrderId carries the current time so each run sends a new order id, and payAmount 100
        // is in fen.
        JSONObject pay = new JSONObject()
                .put("playerId", "200037_201231").put("playerName", "200037_201231s")
                .put("playerLevel", "1").put("serverId", "1").put("serverName", "server_name_001")
                .put("goodsId", "com.example.20012.110").put("goodsName", "每日1元礼包")
                .put("payAmount", "100").put("gameOrderId", "unity-" + System.currentTimeMillis())
                .put("vipLevel", "1").put("paySignType", "md5")
                .put("notifyURL", "https://notify.example/open/pay/success");
        call("FYCombine", "doPay", pay.toString());
        await("FYCombineBridgeCallback", "payCallback");

        call("FYCombine", "doCollectInfo",
                "{\"method\":\"enterServer\",\"playerId\":\"200037_201231\",\"playerName\":\"200037_201231s\"}");
        // doCollectInfo produces no callback to await, so the main looper is drained to run the
        // work FYCombine.bridgeCallFunc posted for it before moving on.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Unity: FYSDKBridgeDoInit(FYAntiAddiction)");
        FYSDKBridge.FYSDKBridgeDoInit("FYAntiAddiction", "{}");
        call("FYAntiAddiction", "isRealNameWtihInfo",
                new JSONObject().put("openId", uuid).put("identityBirthday", "2012-05-01").toString());
        // The real-name result comes back as a callback, so it is awaited before isCanPlay, which
        // returns its answer directly.
        await("FYAntiAddictionBridgeCallback", "FYANRealNameCallback");
        call("FYAntiAddiction", "isCanPlay", "");

        // A class name that was never initialised; the line prints whatever the bridge returns for
        // it.
        call("FYUnknown", "doLogin", "");
    }

    private static void call(String className, String funcName, String param) {
        String result = FYSDKBridge.FYSDKBridgeCallFunc(className, funcName, param);
        System.out.println("Unity: FYSDKBridgeCallFunc(" + className + ", " + funcName + ", " + param
                + ") returned \"" + result + "\"");
    }
}
