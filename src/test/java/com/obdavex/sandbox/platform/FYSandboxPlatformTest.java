/*
 * Robolectric tests drive the FYSandboxPlatform singleton the way a game would, against a local
 * PlatformServer. setUp starts the server, initialises the platform, then logs out and empties the
 * callback list, so each test starts initialised, logged out and with no callbacks recorded. One
 * listener appends every callback to a shared list; last() waits for a callback of a given type
 * and returns the newest. The helpers find dialog fragments on an activity, reach their views by
 * resource name and move the paused main looper forward. The platform and its managers are
 * singletons, so their state carries from one test into the next unless a test or setUp resets it.
 */
package com.obdavex.sandbox.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivania.core.base.FYAPP;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.widget.FYImageViewPoPDialog;
import com.obdavex.sandbox.platform.activity.FYSPRealNameActivity;
import com.obdavex.sandbox.platform.activity.FYSPUserCenterActivity;
import com.obdavex.sandbox.platform.bean.FYSPInitCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPInitInfo;
import com.obdavex.sandbox.platform.bean.FYSPInitServerConfig;
import com.obdavex.sandbox.platform.bean.FYSPLoginCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPLoginUserInfo;
import com.obdavex.sandbox.platform.bean.FYSPLogoutCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPPayCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPPayInfo;
import com.obdavex.sandbox.platform.bean.FYSPRealnameCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPResponse;
import com.obdavex.sandbox.platform.bean.FYSPUserPayInfo;
import com.obdavex.sandbox.platform.bean.FYSPUsercenterData;
import com.obdavex.sandbox.platform.datastorage.FYSPLocalModel;
import com.obdavex.sandbox.platform.datastorage.FYSPUserDataStorage;
import com.obdavex.sandbox.platform.listener.FYSPPlatformListener;
import com.obdavex.sandbox.platform.manager.FYSPHealthTextManager;
import com.obdavex.sandbox.platform.manager.FYSPPayManager;
import com.obdavex.sandbox.platform.manager.FYSPRealNameActionManager;
import com.obdavex.sandbox.platform.manager.FYSPRealNameManager;
import com.obdavex.sandbox.platform.manager.FYSPStatusManager;
import com.obdavex.sandbox.platform.page.FYSPAutoLoginDialog;
import com.obdavex.sandbox.platform.page.FYSPBindDialog;
import com.obdavex.sandbox.platform.page.FYSPLoginDialog;
import com.obdavex.sandbox.platform.page.FYSPLoginRealNameDialog;
import com.obdavex.sandbox.platform.page.FYSPPayDialog;
import com.obdavex.sandbox.platform.page.FYSPRealNameTip;
import com.obdavex.sandbox.platform.page.FYSPRegisterDialog;
import com.obdavex.sandbox.platform.page.FYSPUserPortraitDialog;
import com.obdavex.sandbox.platform.page.FYSPUserRealNameDialog;
import com.obdavex.sandbox.platform.service.FYSPPlatformHttpUtil;
import com.obdavex.sandbox.platform.swtichaacounttip.FYSPPayStateDialog;
import com.obdavex.sandbox.platform.swtichaacounttip.FYSPSwitchAccountTip;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import platformserver.PlatformServer;
import platformserver.SandboxRoutes;
import testsupport.Wait;

/** The sandbox platform's jobs, driven through FYSandboxPlatform and its pages as a game does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FYSandboxPlatformTest {

    /**
     * age() reads the birth date from characters 6 to 13 of these numbers (year, month, day), so
     * the expected ages are worked out against today's date rather than fixed.
     */
    private static final String ADULT_ID = "110101199003071233";
    private static final String MINOR_ID = "110101201206151233";
    /**
     * Static because JUnit makes a new instance for each test, so the counter keeps generated
     * names apart across the whole run.
     */
    private static int accounts;

    /**
     * Every listener callback in arrival order; one test also adds raw HTTP response bodies as
     * Strings, and count() and last() filter by type.
     */
    private final List<Object> callbacks = new ArrayList<>();
    /**
     * Shared by all tests, so a login left over from one test would reach the next one without the
     * logout in setUp.
     */
    private final FYSandboxPlatform platform = FYSandboxPlatform.getInstance();
    /**
     * A plain activity built fresh for each test, on whose fragment manager the platform shows its
     * dialogs.
     */
    private ActivityController<Activity> game;

    /**
     * Records each kind of callback and does nothing else, so the tests judge the platform only by
     * what it reported.
     */
    private final FYSPPlatformListener listener = new FYSPPlatformListener() {
        public void initCallback(FYSPInitCallbackInfo info) {
            callbacks.add(info);
        }

        public void loginCallback(FYSPLoginCallbackInfo info) {
            callbacks.add(info);
        }

        public void logoutCallback(FYSPLogoutCallbackInfo info) {
            callbacks.add(info);
        }

        public void payCallback(FYSPPayCallbackInfo info) {
            callbacks.add(info);
        }

        public void realnameCallback(FYSPRealnameCallbackInfo info) {
            callbacks.add(info);
        }
    };

    @Before
    public void setUp() {
        // The server must be up before doInit, which fetches the server config during init.
        PlatformServer.start();
        // Resets a static flag that the pay test sets to true, so payments fail again unless a
        // test asks otherwise.
        SandboxRoutes.paymentsSucceed = false;
        FYAPP.getInstance().init(RuntimeEnvironment.getApplication());
        game = Robolectric.buildActivity(Activity.class).setup();
        // Stops any real-name countdown that an earlier guest login left running, so its ticks do
        // not add callbacks to this test's list.
        FYSPRealNameManager.getInstance().stopTimer();
        doInit();
        // Clears any user saved by an earlier test, so login() shows the account dialog and not
        // the auto-login dialog.
        platform.logout();
        // Drops the init and logout callbacks from setUp, so last() and count() see only what the
        // test itself causes.
        callbacks.clear();
    }

    /**
     * Builds the init info from the core config's app id, key and channel, then blocks in last()
     * until an init callback is in the list, for up to 10 s.
     */
    private void doInit() {
        FYCoreConfigManager settings = FYCoreConfigManager.getInstance();
        FYSPInitInfo initInfo = new FYSPInitInfo();
        initInfo.setAppId(settings.FY_GAME_APPID);
        initInfo.setAppKey(settings.FY_GAME_APPKEY);
        initInfo.setChannelId(settings.FY_GAME_CHANNELID);
        platform.doInit(initInfo, listener);
        last(FYSPInitCallbackInfo.class);
    }

    @Test
    public void doInitAppliesTheServerConfigAndHealthText() {
        // last() returns at once if the list already holds an init callback, so the list is
        // emptied to make it wait for this call's callback.
        callbacks.clear();
        // Emptying the health text first means the later wait can only pass if this init fetched
        // the text again.
        FYSPHealthTextManager.getInstance().setHeathText("");
        doInit();
        assertEquals(0, last(FYSPInitCallbackInfo.class).getStatus());
        assertTrue(FYSPStatusManager.getInstance().isInitStatus());
        // These are the values the sandbox server returns; the 3600 trial time appears again as
        // the first remaining time in the real-name tests.
        assertEquals("3600", FYSPInitServerConfig.getInstance().getTrialTime());
        assertEquals("1", FYSPInitServerConfig.getInstance().getEnableRegister());
        assertEquals(2, FYSPInitServerConfig.getInstance().getGameSection().length());
        // The health text arrives after the init callback, so it is polled rather than asserted
        // straight away.
        Wait.until(() -> FYSPHealthTextManager.getInstance().getHeathText().contains("健康游戏忠告"));
    }

    @Test
    public void accountLoginRefusesAWrongPasswordThenLogsIn() {
        String name = register();
        platform.login();
        FYSPLoginDialog dialog = shown(game.get(), FYSPLoginDialog.class);
        type(dialog, "et_account", name);
        type(dialog, "et_password", "wrong-pass");
        click(dialog, "btn_login");
        // The login answer comes back on another thread, so the test polls for the toast instead
        // of reading it at once.
        Wait.until(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A failed login leaves the dialog open and sends the game no callback.
        assertTrue(dialog.isAdded());
        assertTrue(callbacks.isEmpty());

        // secret123 is the password register() uses.
        type(dialog, "et_password", "secret123");
        click(dialog, "btn_login");
        FYSPLoginCallbackInfo login = last(FYSPLoginCallbackInfo.class);
        assertEquals(0, login.getStatus());
        assertEquals(FYSPLoginUserInfo.getInstence().getUserId(), login.getUserId());
        assertFalse(login.getToken().isEmpty());
        assertEquals(name, FYSPLoginUserInfo.getInstence().getUserName());
        assertTrue(FYSPLocalModel.getInstance().isExistAutoLoginUser());
        // The dialog is dismissed through posted work, so the looper has to run before isAdded()
        // turns false.
        idle();
        assertFalse(dialog.isAdded());
    }

    @Test
    public void guestLoginGivesAGuestAccount() {
        FYSPLoginCallbackInfo login = guestLogin();
        assertEquals(0, login.getStatus());
        assertFalse(login.getUserId().isEmpty());
        // Guests are expected to have type "1" and to be marked "-1" for certification, unlike the
        // type "2" account login further down.
        assertEquals("1", FYSPLoginUserInfo.getInstence().getUserType());
        assertEquals("-1", FYSPLoginUserInfo.getInstence().getIsCertificate());
    }

    @Test
    public void registerFromTheLoginDialogRefusesATakenName() {
        String taken = register();
        platform.login();
        FYSPLoginDialog login = shown(game.get(), FYSPLoginDialog.class);
        assertEquals(View.VISIBLE, view(login, "tv_register").getVisibility());
        click(login, "tv_register");
        // Advances the paused clock so that delayed work posted by the click runs and the register
        // dialog is added.
        later(200);
        FYSPRegisterDialog dialog = shown(game.get(), FYSPRegisterDialog.class);
        assertFalse(login.isAdded());

        type(dialog, "et_account", taken);
        type(dialog, "et_password", "secret123");
        click(dialog, "btn_register");
        Wait.until(() -> "该账号已被注册".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isAdded());

        // Only the account changes; the password field still holds secret123 from the first try.
        type(dialog, "et_account", taken + "b");
        click(dialog, "btn_register");
        Wait.until(() -> "账号注册成功，请登录".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful registration the register dialog closes and the login dialog is shown
        // again.
        later(200);
        assertFalse(dialog.isAdded());
        shown(game.get(), FYSPLoginDialog.class);
    }

    @Test
    public void loginWithAStoredUserLogsInWithoutTyping() {
        String userId = guestLogin().getUserId();
        // Drops the guest login callback, so last() returns the one from the automatic login.
        callbacks.clear();
        platform.login();
        FYSPAutoLoginDialog dialog = shown(game.get(), FYSPAutoLoginDialog.class);
        // The auto-login dialog waits before it logs in, so the clock is moved a full second.
        later(1000);
        assertEquals(userId, last(FYSPLoginCallbackInfo.class).getUserId());
        idle();
        assertFalse(dialog.isAdded());
    }

    @Test
    public void accountAutoLoginKeepsItsSessionWithoutAStoredPassword() {
        String name = register();
        FYSPLoginCallbackInfo first = login(name);
        dismissAll();
        callbacks.clear();
        // The saved account list must not contain the password text, so the second login can only
        // succeed on the stored session.
        assertFalse(FYSPUserDataStorage.getInstance().getAllUser().contains("secret123"));
        platform.login();
        shown(game.get(), FYSPAutoLoginDialog.class);
        later(1000);
        FYSPLoginCallbackInfo again = last(FYSPLoginCallbackInfo.class);
        assertEquals(first.getUserId(), again.getUserId());
        // The same token shows that the stored session was reused rather than a new login made.
        assertEquals(first.getToken(), again.getToken());
        assertEquals(name, FYSPLoginUserInfo.getInstence().getUserName());
        assertEquals("2", FYSPLoginUserInfo.getInstence().getUserType());
    }

    @Test
    public void unverifiedUserIsLedToRealNameAndAnInvalidIdIsRefused() {
        guestLogin();
        // An unverified login starts the trial countdown at the server's 3600.
        assertEquals("3600", last(FYSPRealnameCallbackInfo.class).getRemainTime());
        assertFalse(platform.isRealName());
        click(shown(game.get(), FYSPRealNameTip.class), "msure");
        later(300);
        // Robolectric only records started activities, so the intent is taken from the queue and
        // the page is built by hand from it.
        Intent intent = started(FYSPRealNameActivity.class);
        // isForce "0" is the unforced case, where the close button stays visible on the form.
        assertEquals("0", intent.getStringExtra("isForce"));
        Activity page = Robolectric.buildActivity(FYSPRealNameActivity.class, intent).setup().get();
        FYSPLoginRealNameDialog form = shown(page, FYSPLoginRealNameDialog.class);
        assertEquals(View.VISIBLE, view(form, "btn_close").getVisibility());

        type(form, "et_real_name", "张三");
        // Differs from ADULT_ID only in its last digit, and the submit is expected to be refused
        // with an invalid-id toast.
        type(form, "et_id_card", "110101199003071234");
        click(form, "btn_submit");
        Wait.until(() -> "身份证号码有误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());

        // The list already holds the countdown callback, so it is emptied for last() to wait for
        // the submit result.
        callbacks.clear();
        type(form, "et_id_card", ADULT_ID);
        click(form, "btn_submit");
        FYSPRealnameCallbackInfo done = last(FYSPRealnameCallbackInfo.class);
        assertEquals(0, done.getStatus());
        assertEquals(String.valueOf(age(ADULT_ID)), done.getAge());
        assertTrue(page.isFinishing());
        assertTrue(platform.isRealName());
    }

    @Test
    public void unverifiedUserPastTheTrialTimeIsForcedToRealName() {
        guestLogin();
        assertEquals("3600", last(FYSPRealnameCallbackInfo.class).getRemainTime());
        // Moves the clock 3590 s in one step; the countdown callbacks report 10 seconds left and
        // no page has opened yet.
        later(3590 * 1000L);
        assertEquals("10", last(FYSPRealnameCallbackInfo.class).getRemainTime());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // The extra 300 ms covers the delay between the countdown reaching zero and the forced
        // page being started.
        later(10 * 1000L + 300);
        assertEquals("0", last(FYSPRealnameCallbackInfo.class).getRemainTime());
        assertEquals("1", started(FYSPRealNameActivity.class).getStringExtra("isForce"));
    }

    @Test
    public void verifiedUsersSkipRealNameAndOnlyMinorsGetTheHealthTip() {
        for (String id : new String[]{ADULT_ID, MINOR_ID}) {
            callbacks.clear();
            String name = register();
            login(name);
            // Certifies the account over HTTP without any page; the callback adds the response
            // body String to the shared list.
            FYSPPlatformHttpUtil.getInstance().userSetCertificate("李四", id, (ok, body, headers) -> callbacks.add(body));
            // The newest entry is a String only once the certification answer has arrived.
            Wait.until(() -> callbacks.get(callbacks.size() - 1) instanceof String);
            platform.logout();
            dismissAll();
            callbacks.clear();

            // The second login is the first one made after certification, so it carries the age
            // derived from the id.
            FYSPLoginCallbackInfo login = login(name);
            assertEquals(String.valueOf(age(id)), login.getAge());
            later(300);
            // A certified user gets no real-name countdown callback and no real-name page.
            assertEquals(0, count(FYSPRealnameCallbackInfo.class));
            assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
            // The tip dialog is expected for MINOR_ID only.
            assertEquals(id.equals(MINOR_ID), find(game.get(), FYSPRealNameTip.class) != null);
            platform.logout();
            dismissAll();
        }
    }

    @Test
    public void payIsRefusedWhileUnpaidThenSucceeds() {
        guestLogin();
        FYSPPayInfo payInfo = new FYSPPayInfo();
        payInfo.setPayAmount("6.00");
        payInfo.setProductName("60钻石");
        payInfo.setProductId("diamond60");
        // nanoTime keeps the order id different on each run.
        payInfo.setOrderId("order-" + System.nanoTime());
        payInfo.setNotifyUrl("http://127.0.0.1/notify");
        platform.pay(payInfo);
        FYSPPayDialog dialog = shown(game.get(), FYSPPayDialog.class);
        assertEquals("60钻石", text(dialog, "tv_product"));
        assertEquals("6.00 元", text(dialog, "tv_amount"));
        click(dialog, "btn_pay");
        // While paymentsSucceed is false the server refuses the payment, so the dialog stays open
        // and no pay callback is sent.
        Wait.until(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isAdded());
        assertEquals(0, count(FYSPPayCallbackInfo.class));

        SandboxRoutes.paymentsSucceed = true;
        click(dialog, "btn_pay");
        // The dialog closes once the server accepts, and the result dialog is added after a short
        // delay.
        Wait.until(() -> !dialog.isAdded());
        later(300);
        FYSPPayStateDialog success = shown(game.get(), FYSPPayStateDialog.class);
        assertEquals("支付成功", text(success, "tv_content"));
        click(success, "zoom_sure");
        assertEquals(0, last(FYSPPayCallbackInfo.class).getStatus());
    }

    @Test
    public void emptyAnswersToPayAndRealNameStillReachTheirPages() {
        // The server was already started in setUp; the instance returned here is used to override
        // two routes.
        PlatformServer server = PlatformServer.start();
        for (String path : new String[]{"/sandbox/open/pay/create", "/sandbox/open/user/setCertificate"}) {
            // Each overridden route answers 200 with an empty body.
            server.raw(path, exchange -> PlatformServer.send(exchange, 200, new byte[0], "application/json"));
        }
        List<FYSPResponse> answers = new ArrayList<>();
        try {
            // Both managers are expected to call back with status -1 on an empty answer rather
            // than leave the caller waiting.
            FYSPPayManager.getInstance().pay(new FYSPUserPayInfo(), answers::add);
            FYSPRealNameActionManager.getInstance().setIsCertificate("李四", ADULT_ID, answers::add);
            Wait.until(() -> answers.size() == 2);
        } finally {
            // Runs even if the wait fails, so the server is stopped and started again before the
            // next test.
            PlatformServer.stop();
            PlatformServer.start();
        }
        assertEquals(-1, answers.get(0).getStatus());
        assertEquals(-1, answers.get(1).getStatus());
    }

    @Test
    public void userCenterSwitchesPagesAndSwitchesAccount() {
        String userId = guestLogin().getUserId();
        dismissAll();
        platform.userCenter(new FYSPUsercenterData());
        ActivityController<FYSPUserCenterActivity> center =
                Robolectric.buildActivity(FYSPUserCenterActivity.class, started(FYSPUserCenterActivity.class)).setup();
        FYSPUserPortraitDialog portrait = shown(center.get(), FYSPUserPortraitDialog.class);
        // The user id is filled in after an HTTP answer, so the text is polled.
        Wait.until(() -> text(portrait, "tv_user_id").contains(userId));
        assertEquals("未实名", text(portrait, "tv_realname_state"));

        click(portrait, "btn_realname");
        // Closing the real-name page returns to the portrait page, which the next line must find
        // again.
        click(shown(center.get(), FYSPUserRealNameDialog.class), "btn_close");
        click(shown(center.get(), FYSPUserPortraitDialog.class), "btn_bind");
        FYSPBindDialog bind = shown(center.get(), FYSPBindDialog.class);
        assertTrue(text(bind, "tv_bind").contains("手机：未绑定"));
        click(bind, "btn_back");
        click(shown(center.get(), FYSPUserPortraitDialog.class), "btn_switch");
        // Confirming the switch finishes the user centre and logs out.
        click(shown(center.get(), FYSPSwitchAccountTip.class), "zoom_sure");
        assertTrue(center.get().isFinishing());
        assertEquals(0, last(FYSPLogoutCallbackInfo.class).getStatus());
        // The login dialog is expected on the game only after the user centre is destroyed and the
        // game resumes.
        center.pause().stop().destroy();
        game.pause().resume();
        later(200);
        shown(game.get(), FYSPLoginDialog.class);
    }

    @Test
    public void logoutTellsTheServerAndClearsTheUser() throws Exception {
        guestLogin();
        String userId = FYSPLoginUserInfo.getInstence().getUserId();
        String token = FYSPLoginUserInfo.getInstence().getToken();
        dismissAll();
        platform.logout();
        assertEquals(0, last(FYSPLogoutCallbackInfo.class).getStatus());
        assertFalse(FYSPLoginUserInfo.getInstence().isLogin());
        assertFalse(FYSPLocalModel.getInstance().isExistAutoLoginUser());

        // the old token no longer counts on the server; logout does not wait for its answer, so ask
        // until the server has handled it
        FYSPLoginUserInfo.getInstence().setUserId(userId);
        FYSPLoginUserInfo.getInstence().setToken(token);
        int status = 0;
        // Up to 50 tries, each waiting for its own answer, and stops at the first 1002.
        for (int tries = 0; tries < 50 && status != 1002; tries++) {
            List<String> answers = new ArrayList<>();
            FYSPPlatformHttpUtil.getInstance().userDetail(userId, (ok, body, headers) -> answers.add(body));
            Wait.until(() -> !answers.isEmpty());
            status = new JSONObject(answers.get(0)).getInt("status");
        }
        assertEquals(1002, status);
        // Clears the user again, so switchAccount starts from a logged-out state.
        FYSPLoginUserInfo.getInstence().clearUserInfo();

        platform.switchAccount();
        later(200);
        shown(game.get(), FYSPLoginDialog.class);
    }

    @Test
    public void unreachableServerFailsRequestsAndLoginOffersARetry() {
        platform.login();
        FYSPLoginDialog dialog = shown(game.get(), FYSPLoginDialog.class);
        // The server is stopped only after the login dialog is shown, so the guest click is the
        // request that fails.
        PlatformServer.stop();
        try {
            // Resetting makes the wait below see only a toast from this click.
            ShadowToast.reset();
            click(dialog, "btn_guest");
            Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
            assertTrue(dialog.isAdded());
            dismissAll();

            // With the server down, init still reports status 0 to the game but leaves the init
            // status false.
            doInit();
            assertEquals(0, last(FYSPInitCallbackInfo.class).getStatus());
            assertFalse(FYSPStatusManager.getInstance().isInitStatus());
            // While init has not succeeded, login shows the retry dialog instead of the login
            // dialog.
            platform.login();
            FYImageViewPoPDialog retry = shown(game.get(), FYImageViewPoPDialog.class);
            assertEquals(null, find(game.get(), FYSPLoginDialog.class));
            PlatformServer.start();
            // The server is running again, so the retry's new init sets the init status.
            click(retry, "msure");
            Wait.until(() -> FYSPStatusManager.getInstance().isInitStatus());
        } finally {
            // Keeps the server running for later tests if an assertion above fails.
            PlatformServer.start();
        }
        platform.login();
        shown(game.get(), FYSPLoginDialog.class);
    }

    // --- a game's steps

    private String register() {
        // Strings are joined, not added: a nanoTime of 123456789012 gives 56789012, and with
        // accounts at 0 the name is user567890120, after which accounts is 1.
        String name = "user" + (System.nanoTime() % 100000000L) + accounts++;
        List<String> answers = new ArrayList<>();
        // Registers over HTTP without the dialog and waits for any answer; the answer is not
        // checked.
        FYSPPlatformHttpUtil.getInstance().userRegister(name, "secret123", (ok, body, headers) -> answers.add(body));
        Wait.until(() -> !answers.isEmpty());
        return name;
    }

    private FYSPLoginCallbackInfo login(String name) {
        platform.login();
        FYSPLoginDialog dialog = shown(game.get(), FYSPLoginDialog.class);
        type(dialog, "et_account", name);
        type(dialog, "et_password", "secret123");
        click(dialog, "btn_login");
        // last() returns as soon as any login callback is in the list, so callers empty the list
        // first when an older one may still be there.
        return last(FYSPLoginCallbackInfo.class);
    }

    private FYSPLoginCallbackInfo guestLogin() {
        platform.login();
        click(shown(game.get(), FYSPLoginDialog.class), "btn_guest");
        FYSPLoginCallbackInfo login = last(FYSPLoginCallbackInfo.class);
        // Runs the work posted after the login, such as the real-name tip, before the caller looks
        // at the screen.
        idle();
        return login;
    }

    // --- looking at the screen

    private static int age(String id) {
        // Counts whole years only, so a birthday that has not yet come this year gives one year
        // less.
        return Period.between(LocalDate.of(Integer.parseInt(id.substring(6, 10)),
                Integer.parseInt(id.substring(10, 12)), Integer.parseInt(id.substring(12, 14))), LocalDate.now()).getYears();
    }

    private static void idle() {
        // Runs all work due now on the paused main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void later(long millis) {
        // Moves the main looper's clock forward and runs each delayed post that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static Intent started(Class<?> activity) {
        // This takes the intent off the queue, so a second call sees the next start; with nothing
        // started the intent is null and getComponent() throws.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static <T extends Fragment> T find(Activity activity, Class<T> type) {
        // Runs pending fragment transactions first, so dialogs shown through posted work are
        // found.
        idle();
        T found = null;
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isAdded()) {
                // Keeps looping, so the last added fragment of the type wins; null when none is
                // added.
                found = type.cast(fragment);
            }
        }
        return found;
    }

    private static <T extends Fragment> T shown(Activity activity, Class<T> type) {
        T found = find(activity, type);
        assertTrue(type.getSimpleName() + " not shown", found != null);
        return found;
    }

    private void dismissAll() {
        for (Fragment fragment : game.get().getFragmentManager().getFragments()) {
            // Dismissing with state loss allowed also works after the game has been paused.
            if (fragment instanceof android.app.DialogFragment) {
                ((android.app.DialogFragment) fragment).dismissAllowingStateLoss();
            }
        }
        idle();
    }

    private static View view(Fragment page, String id) {
        // FYResUtils turns the id name into a resource id; this throws if the fragment has no view
        // yet.
        return page.getView().findViewById(FYResUtils.getId(id));
    }

    private static String text(Fragment page, String id) {
        return ((TextView) view(page, id)).getText().toString();
    }

    private static void type(Fragment page, String id, String text) {
        ((EditText) view(page, id)).setText(text);
    }

    private static void click(Fragment page, String id) {
        // Runs the work the click posts; results that come back over HTTP still need Wait.until.
        view(page, id).performClick();
        idle();
    }

    private int count(Class<?> type) {
        return (int) callbacks.stream().filter(type::isInstance).count();
    }

    private <T> T last(Class<T> type) {
        // Waits up to 10 s for at least one callback of the type, then returns the newest.
        Wait.until(() -> count(type) > 0);
        T found = null;
        for (Object callback : callbacks) {
            if (type.isInstance(callback)) {
                found = type.cast(callback);
            }
        }
        return found;
    }
}
