/*
 * Runs the demo app's MainActivity against the local platform server and the TYRSDK singleton.
 * That singleton records calls, payments and role reports, and lets tests set the pay result or
 * fire its listener. launch builds the activity, waits for the app's own init to be logged, then
 * inits again with Game so that every callback is recorded by name. Tests tap buttons by view tag
 * and use Game.await to wait for the next callback of one kind. Assertions on TYRSDK compare
 * against counts or sizes taken before the action, because its recorded lists are not reset here.
 */
package com.dalmenex.tanyudemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.brivania.combine.FYCombine;
import com.brivania.combine.model.FYCombineInitInfo;
import com.brivania.combine.model.FYCombineResponse;
import com.brivania.combine.third.XTYRSplashActivity;
import com.tygrm.sdk.bean.TYRLoginBean;
import com.tygrm.sdk.bean.TYRPayGameParams;
import com.tygrm.sdk.bean.TYRUploadInfo;
import com.tygrm.sdk.cb.TYRSDKListener;
import com.tygrm.sdk.constan.UserUploadType;
import com.tygrm.sdk.core.TYRSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import platformserver.PlatformServer;
import testsupport.Wait;

/** The demo app's jobs: MainActivity's buttons and lifecycle through FYCombine, the channel stand-in and the server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Held in a static field, so its recorded calls and payments are shared by every test in the
     * class.
     */
    private static final TYRSDK channel = TYRSDK.getInstance();

    /** The game's side: every callback FYCombine gives it, in order. */
    static class Game implements FYCombine.FYCombineCallback {
        /**
         * Parallel lists: names[i] is a callback kind and responses[i] its response, so
         * lastIndexOf on names finds the latest response of a kind.
         */
        final List<String> names = new ArrayList<>();
        final List<FYCombineResponse> responses = new ArrayList<>();

        void on(String name, FYCombineResponse response) {
            names.add(name);
            responses.add(response);
        }

        int count(String name) {
            return Collections.frequency(names, name);
        }

        FYCombineResponse last(String name) {
            return responses.get(names.lastIndexOf(name));
        }

        /**
         * Counts before running the action, so an earlier callback of the same kind cannot satisfy
         * the wait. For example, with one login already recorded, it waits for a second and
         * returns that one.
         */
        FYCombineResponse await(String name, Runnable action) {
            int before = count(name);
            action.run();
            Wait.until(() -> count(name) > before);
            return last(name);
        }

        public void initCallback(FYCombineResponse r) { on("init", r); }
        public void loginCallback(FYCombineResponse r) { on("login", r); }
        public void payCallback(FYCombineResponse r) { on("pay", r); }
        public void exitGameCallback(FYCombineResponse r) { on("exit", r); }
        public void bindCallback(FYCombineResponse r) { on("bind", r); }
        public void realNameCallback(FYCombineResponse r) { on("realName", r); }
        public void logoutCallback(FYCombineResponse r) { on("logout", r); }
        public void pausePageCallback(FYCombineResponse r) { on("pausePage", r); }
        public void queryLocalProductsCallback(FYCombineResponse r) { on("queryLocalProducts", r); }
    }

    private final Game game = new Game();
    private ActivityController<MainActivity> controller;

    @Before
    public void startServer() {
        PlatformServer.start();
    }

    /** Launches MainActivity and, once it is initialised, inits again with the test's callback, as button00 does with its own. */
    private void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // MainActivity inits itself when created. Waiting for that initCallback log line means
        // Game's init starts only after the first init has answered.
        Wait.until(() -> logged("FYCombine initCallback") == 1);
        FYCombineInitInfo info = new FYCombineInitInfo();
        info.setGameVersion("1.0.0");
        FYCombine.getInstance().doInit(info, game);
        Wait.until(() -> game.count("init") == 1);
    }

    private void tap(String tag) {
        // Buttons are found by their view tag anywhere in the decor tree.
        controller.get().getWindow().getDecorView().findViewWithTag(tag).performClick();
    }

    private FYCombineResponse login() {
        return game.await("login", () -> tap("button01"));
    }

    private static long logged(String prefix) {
        // Counts Robolectric's captured log lines under tag FYSDK that start with the prefix.
        return ShadowLog.getLogsForTag("FYSDK").stream().filter(item -> item.msg.startsWith(prefix)).count();
    }

    @Test
    public void startRunsTheSplashThenMainActivityWhichInitsTheChannel() {
        XTYRSplashActivity splash = Robolectric.buildActivity(XTYRSplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Taken before MainActivity is built, so the final assertion counts only the channel init
        // this launch causes.
        int inits = Collections.frequency(channel.getCalls(), "TYRInit");
        Robolectric.buildActivity(MainActivity.class, next).setup();
        Wait.until(() -> logged("FYCombine initCallback") == 1);
        assertTrue(ShadowLog.getLogsForTag("FYSDK").stream().anyMatch(item -> item.msg.startsWith("FYCombine initCallback") && item.msg.contains("\"status\":0")));
        assertEquals(inits + 1, Collections.frequency(channel.getCalls(), "TYRInit"));
    }

    @Test
    public void button00InitsAgainAndTheSecondCallbackReplacesTheFirst() {
        launch();
        tap("button00");
        // button00 inits with the activity's own callback. Waiting for the third logged
        // initCallback, then finding Game still at one init, shows the newer callback replaced
        // Game's.
        Wait.until(() -> logged("FYCombine initCallback") == 3);
        assertEquals(1, game.count("init"));
    }

    @Test
    public void loginGivesTheNineFieldsAsStrings() {
        launch();
        FYCombineResponse response = login();
        assertEquals(0, response.getStatus());
        for (String key : Arrays.asList("uuid", "platform", "token", "channel_id", "is_real_name", "identity_name",
                "identity_no", "identity_birthday", "identity_age")) {
            // Every field must be a String, including the real-name flag and the age.
            assertTrue(key, response.getDataValue(key) instanceof String);
        }
        assertNotEquals("", response.getDataValue("uuid"));
    }

    @Test
    public void payCreatesAnOrderAndTheChannelBillsIt() {
        launch();
        login();
        // With the default pay result, the channel bills but the game gets 11004. The order id in
        // that response equals the channel's cporder_sn.
        FYCombineResponse unpaid = game.await("pay", () -> tap("button02"));
        TYRPayGameParams billed = channel.getPayments().get(channel.getPayments().size() - 1);
        assertEquals(11004, unpaid.getStatus());
        assertEquals(1.0, billed.getAmount(), 0);
        assertEquals(billed.getCporder_sn(), unpaid.getDataValue("order_id"));

        // Once the channel reports PAY_SUCCESS, the next pay returns 0 with a new order id, and
        // its game and cp order ids match.
        channel.setPayResult(TYRSDK.PAY_SUCCESS);
        FYCombineResponse paid = game.await("pay", () -> tap("button02"));
        assertEquals(0, paid.getStatus());
        assertNotEquals(unpaid.getDataValue("order_id"), paid.getDataValue("order_id"));
        assertEquals(paid.getDataValue("game_order_id"), paid.getDataValue("cp_order_id"));
        assertTrue(((String) paid.getDataValue("game_order_id")).length() > 0);
    }

    @Test
    public void switchAccountAndUserCenterLogInAnotherChannelAccount() {
        launch();
        Object first = login().getDataValue("uuid");
        // Both buttons lead to a fresh login callback, each with a uuid different from the one
        // before.
        FYCombineResponse switched = game.await("login", () -> tap("button03"));
        FYCombineResponse center = game.await("login", () -> tap("button04"));
        assertEquals(0, switched.getStatus());
        assertEquals(0, center.getStatus());
        assertNotEquals(first, switched.getDataValue("uuid"));
        assertNotEquals(switched.getDataValue("uuid"), center.getDataValue("uuid"));
    }

    @Test
    public void roleButtonsReportJoinServerAndCreateRole() {
        launch();
        tap("button05");
        tap("button06");
        List<TYRUploadInfo> reports = channel.getRoleReports();
        // The two newest reports, in tap order: join server from button05, then create role from
        // button06.
        TYRUploadInfo join = reports.get(reports.size() - 2);
        TYRUploadInfo create = reports.get(reports.size() - 1);
        assertEquals(UserUploadType.JOIN_SERVER, join.getType());
        assertEquals(UserUploadType.CREATE_ROLE, create.getType());
        assertEquals("200037_201231", create.getRoleid());
        assertEquals("200037_201231s", create.getRolename());
    }

    @Test
    public void lifecycleReachesTheChannel() {
        launch();
        int from = channel.getCalls().size();
        // Each lifecycle step must reach the channel in order. onStart sits between onRestart and
        // onResume because a restart is followed by a start.
        controller.pause().stop().restart().resume().newIntent(new Intent());
        List<String> calls = channel.getCalls().subList(from, channel.getCalls().size());
        assertEquals(Arrays.asList("onPause", "onStop", "onRestart", "onStart", "onResume", "onNewIntent"), calls);
    }

    @Test
    public void exitAsksThenAnswersAndLogoutAndLocalProductsAnswer() {
        launch();
        FYCombine.getInstance().doExitGame();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("确定要退出游戏吗", shadowOf(dialog).getTitle().toString());
        // Clicking the positive button of the confirm dialog gives an exit status of 0.
        assertEquals(0, game.await("exit", () -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()).getStatus());

        assertEquals(0, game.await("logout", () -> FYCombine.getInstance().doLogout()).getStatus());
        // Querying local products answers with -1 in this setup.
        assertEquals(-1, game.await("queryLocalProducts",
                () -> FYCombine.getInstance().queryLocalProducts(Arrays.asList("com.example.20012.110"))).getStatus());
    }

    @Test
    public void aTokenTheChannelDidNotIssueIsRefused() {
        launch();
        // The channel's listener is read by reflection so the test can fire channel events
        // directly.
        TYRSDKListener listener = ReflectionHelpers.getField(channel, "listener");
        // A token the channel did not issue must be refused with a nonzero status and a non-empty
        // message.
        FYCombineResponse refused = game.await("login", () -> listener.onLoginChange(1, new TYRLoginBean("tyforged", "not-issued")));
        assertNotEquals(0, refused.getStatus());
        assertTrue(refused.getMessage().length() > 0);
    }

    @Test
    public void aFailedChannelInitIsAFailure() {
        launch();
        TYRSDKListener listener = ReflectionHelpers.getField(channel, "listener");
        assertNotEquals(0, game.await("init", () -> listener.onInitChange(0, "初始化失败")).getStatus());
    }

    @Test
    public void aFailedChannelLoginIsAFailureAndKeepsTheAccount() {
        launch();
        login();
        TYRSDKListener listener = ReflectionHelpers.getField(channel, "listener");
        // A failed login event gives a nonzero status, yet the next pay still reaches the channel,
        // so the earlier login stays in effect.
        assertNotEquals(0, game.await("login", () -> listener.onLoginChange(0, null)).getStatus());
        int billed = channel.getPayments().size();
        game.await("pay", () -> tap("button02"));
        assertEquals(billed + 1, channel.getPayments().size());
    }

    @Test
    public void payAfterLogoutIsRefusedBeforeTheChannelBills() {
        launch();
        login();
        game.await("logout", () -> FYCombine.getInstance().doLogout());
        int billed = channel.getPayments().size();
        // After logout, pay is refused before the channel bills, so the payment count stays the
        // same.
        FYCombineResponse refused = game.await("pay", () -> tap("button02"));
        assertNotEquals(0, refused.getStatus());
        assertEquals(billed, channel.getPayments().size());
    }

    @Test
    public void otherChannelPayCodesMapOrGiveNoCallback() {
        launch();
        login();
        // A channel pay result of 7 maps to status 11005.
        channel.setPayResult(7);
        assertEquals(11005, game.await("pay", () -> tap("button02")).getStatus());

        int pays = game.count("pay");
        int billed = channel.getPayments().size();
        // A pay result of 1 gives no pay callback. The test waits for the channel's bill, then
        // checks that the number of pay callbacks has not changed.
        channel.setPayResult(1);
        tap("button02");
        Wait.until(() -> channel.getPayments().size() > billed);
        assertEquals(pays, game.count("pay"));
    }
}
