/*
 * Starts FYSDKActivity under FYSDKApplication and drives the plug-in through FYSDKBridge's static
 * entry points, as Unity would. Results come back as UnityPlayer.messages entries holding an
 * object, a method and a message text. await() scans only the entries added after it is called, so
 * each test reads the answer to its own call. Effects on the channel are read from TYRSDK's
 * recorded calls, payments and role reports. Effects on chat are read from the chat application's
 * exit count and from the interceptor and link listener the plug-in installs.
 */
package com.brivania.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.brivania.antiaddiction.manager.FYANAddictionManager;
import com.brivania.antiaddiction.manager.FYANServerConfigManager;
import com.brivania.antiaddiction.model.FYANUser;
import com.brivania.core.base.FYAPP;
import com.quavoza.SXDMainApplication;
import com.sobot.chat.ZCSobotApi;
import com.sobot.chat.api.model.SobotTransferOperatorParam;
import com.sobot.chat.application.MyApplication;
import com.sobot.chat.listener.NewHyperlinkListener;
import com.sobot.chat.utils.SobotOption;
import com.tygrm.sdk.bean.TYRUploadInfo;
import com.tygrm.sdk.constan.UserUploadType;
import com.tygrm.sdk.core.TYRSDK;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import platformserver.PlatformServer;
import testsupport.Wait;

/** The plug-in's jobs as Unity reaches them: the application, FYSDKActivity and FYSDKBridge. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FYSDKApplication.class)
public class FYSDKBridgeTest {

    /**
     * Controller for the activity started before each test; tests move it through pause, stop and
     * restart to drive the lifecycle callbacks.
     */
    private ActivityController<FYSDKActivity> controller;
    private Activity activity;

    @Before
    public void launch() {
        // Starts the server, then takes the activity through create, start and resume before each
        // test.
        PlatformServer.start();
        controller = Robolectric.buildActivity(FYSDKActivity.class).setup();
        activity = controller.get();
    }

    /** Waits for the next UnitySendMessage to this object and method, and gives its message. */
    public static JSONObject await(String object, String method) throws Exception {
        // Index of the first message this call may match; earlier messages, including answers to
        // earlier calls, are skipped.
        int from = UnityPlayer.messages.size();
        // One-slot array that lets the lambda hand back the matched message.
        String[] found = new String[1];
        Wait.until(() -> {
            // Holds the list's lock during the scan, because other threads may add messages while
            // the wait runs.
            synchronized (UnityPlayer.messages) {
                for (String[] m : UnityPlayer.messages.subList(from, UnityPlayer.messages.size())) {
                    if (m[0].equals(object) && m[1].equals(method)) {
                        found[0] = m[2];
                        return true;
                    }
                }
            }
            return false;
        });
        // Parses the first matching message as JSON; a message that is not JSON throws.
        return new JSONObject(found[0]);
    }

    private static JSONObject initCombine() throws Exception {
        // Initialises the combine module with a game version and waits for its initCallback.
        FYSDKBridge.FYSDKBridgeDoInit("FYCombine", "{\"gameVersion\":\"1.0.0\"}");
        return await("FYCombineBridgeCallback", "initCallback");
    }

    @Test
    public void applicationAndActivityLifecycleReachTheChannel() {
        // Unity's main application and FYAPP must share the one application instance, and the
        // started activity must be FYAPP's top activity.
        assertSame(RuntimeEnvironment.getApplication(), SXDMainApplication.instance);
        assertSame(RuntimeEnvironment.getApplication(), FYAPP.getInstance().getApplication());
        assertSame(activity, FYAPP.getInstance().getTopActivity());
        List<String> calls = TYRSDK.getInstance().getCalls();
        // The channel's five newest calls must be, in this order, the application's attach and
        // create and then the activity's create, start and resume.
        assertEquals(Arrays.asList("onAppAttachBaseContext", "onAppCreate", "onCreate", "onStart", "onResume"),
                calls.subList(calls.size() - 5, calls.size()));

        // Pausing and stopping must forward exactly onPause and then onStop as the newest calls.
        controller.pause().stop();
        calls = TYRSDK.getInstance().getCalls();
        assertEquals(Arrays.asList("onPause", "onStop"), calls.subList(calls.size() - 2, calls.size()));
    }

    @Test
    public void combineInitAnswersThroughUnitySendMessage() throws Exception {
        assertEquals(0, initCombine().getInt("status"));
    }

    @Test
    public void loginPayAndRoleReportThroughTheBridge() throws Exception {
        initCombine();
        // doLogin returns an empty string straight away; the login result comes later through
        // loginCallback.
        assertEquals("", FYSDKBridge.FYSDKBridgeCallFunc("FYCombine", "doLogin", ""));
        JSONObject login = await("FYCombineBridgeCallback", "loginCallback");
        assertEquals(0, login.getInt("status"));
        JSONObject user = login.getJSONObject("data");
        // Each listed field of the login data must be a JSON string, not a number or a boolean,
        // and uuid must not be empty.
        for (String key : new String[]{"uuid", "token", "platform", "channel_id", "is_real_name"}) {
            assertTrue(key, user.get(key) instanceof String);
        }
        assertFalse(user.getString("uuid").isEmpty());

        String pay = "{\"playerId\":\"200037_201231\",\"playerName\":\"p\",\"playerLevel\":\"1\",\"serverId\":\"1\","
                + "\"serverName\":\"s1\",\"goodsId\":\"g1\",\"goodsName\":\"每日1元礼包\",\"payAmount\":\"100\","
                + "\"gameOrderId\":\"game-order-7\",\"vipLevel\":\"1\",\"paySignType\":\"md5\",\"notifyURL\":\"https://notify.example\"}";
        // The game's payAmount "100" reaches the channel as 1.0, so the amount is divided by 100
        // on the way; the callback echoes the game order id with status 11004.
        FYSDKBridge.FYSDKBridgeCallFunc("FYCombine", "doPay", pay);
        JSONObject paid = await("FYCombineBridgeCallback", "payCallback");
        assertEquals(11004, paid.getInt("status"));
        assertEquals("game-order-7", paid.getJSONObject("data").getString("game_order_id"));
        assertEquals(1.0, TYRSDK.getInstance().getPayments().get(TYRSDK.getInstance().getPayments().size() - 1).getAmount(), 0);

        FYSDKBridge.FYSDKBridgeCallFunc("FYCombine", "doCollectInfo",
                "{\"method\":\"createRole\",\"playerId\":\"200037_201231\",\"playerName\":\"p\",\"playerLevel\":7}");
        // doCollectInfo posts its role report to the main looper, so idling the looper runs it
        // before the report list is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<TYRUploadInfo> roles = TYRSDK.getInstance().getRoleReports();
        TYRUploadInfo role = roles.get(roles.size() - 1);
        assertEquals(UserUploadType.CREATE_ROLE, role.getType());
        assertEquals("200037_201231", role.getRoleid());
        // The numeric playerLevel 7 must arrive as the role's level, checked in the role's text
        // form.
        assertTrue(role.toString(), role.toString().contains(" level=7 "));
    }

    @Test
    public void antiAddictionThroughTheBridgeCountsPlayTimeOnlyWhileTheActivityIsStarted() throws Exception {
        // Fresh managers: their timer and queue live on the main looper, which each test starts anew.
        for (Class<?> type : new Class<?>[]{FYANServerConfigManager.class, FYANAddictionManager.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            // Clears each class's static instance field through reflection, which gets past its
            // private access.
            instance.set(null, null);
        }
        FYSDKBridge.FYSDKBridgeDoInit("FYAntiAddiction", "{}");
        // The bridge takes the real-name info as JSON, and the age of 12 makes this user a minor.
        FYSDKBridge.FYSDKBridgeCallFunc("FYAntiAddiction", "isRealNameWtihInfo",
                "{\"openId\":\"unity_minor\",\"identityAge\":\"12\"}");
        assertEquals(0, await("FYAntiAddictionBridgeCallback", "FYANRealNameCallback").getInt("status"));
        assertEquals("1", FYSDKBridge.FYSDKBridgeCallFunc("FYAntiAddiction", "isCanPlay", ""));

        FYANUser user = FYANAddictionManager.getInstance().getUser();
        assertEquals("unity_minor", user.getOpenId());
        // With the activity stopped, one full timer delay of looper time adds no play time.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(FYANAddictionManager.TIMER_DELAY));
        assertEquals(0, user.getPlayTime());
        // After the restart, the same delay adds exactly TIMER_DELAY, so one timer period while
        // started counts its own length in seconds.
        controller.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(FYANAddictionManager.TIMER_DELAY));
        assertEquals(FYANAddictionManager.TIMER_DELAY, user.getPlayTime());
    }

    @Test
    public void unknownClassGivesEmptyAndRationaleComesFromTheCurrentActivity() {
        // An unknown class name gives an empty string rather than an error.
        assertEquals("", FYSDKBridge.FYSDKBridgeCallFunc("FYUnknown", "doLogin", ""));
        assertSame(activity, UnityPlayer.currentActivity);
        // The rationale answer follows the package manager setting seen through the current
        // activity: false by default and true once set.
        assertFalse(FYSDKBridge.shouldShowRequestPermissionRationale("android.permission.CAMERA"));
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale("android.permission.CAMERA", true);
        assertTrue(FYSDKBridge.shouldShowRequestPermissionRationale("android.permission.CAMERA"));
    }

    @Test
    public void chatTransferAndSupportLinkCloseTheChatAndTellTheGame() {
        MyApplication chat = MyApplication.getInstance();
        // Counts taken before the actions, so the asserts see only the changes those actions
        // cause.
        int exits = chat.exits;
        int sent = UnityPlayer.messages.size();
        // The transfer interceptor and the support ticket link each close the chat and send one
        // message. The other link, the phone click and the email click return false and do
        // neither, which gives two exits and two messages.
        SobotOption.transferOperatorInterceptor.onTransferStart(activity, new SobotTransferOperatorParam());
        NewHyperlinkListener links = ZCSobotApi.hyperlinkListener;
        assertTrue(links.onUrlClick(activity, "https://support.example/ticket/1"));
        assertFalse(links.onUrlClick(activity, "https://news.example/1"));
        assertFalse(links.onPhoneClick(activity, "4001234567"));
        assertFalse(links.onEmailClick(activity, "help@news.example"));

        assertEquals(exits + 2, chat.exits);
        List<String[]> messages = UnityPlayer.messages.subList(sent, UnityPlayer.messages.size());
        assertEquals(2, messages.size());
        for (String[] m : messages) {
            // Each message goes to SDKManager's TransferOperatorInterceptor with an empty text.
            assertArrayEquals(new String[]{"SDKManager", "TransferOperatorInterceptor", ""}, m);
        }
    }
}
