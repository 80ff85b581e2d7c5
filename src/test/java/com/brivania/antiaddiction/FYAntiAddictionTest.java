/*
 * Drives the anti-addiction plug-in the way a game does, through FYAntiAddiction, against the
 * local PlatformServer, and checks the manager's user, the isCanPlay codes and the callbacks that
 * AntiFixture records by name. Each test starts the server and builds a fresh fixture. Most tests
 * then call game.init() and game.realName() before anything else, because the play timer, the pay
 * limits and the codes all read the current user. Play time moves only through ticks(), and
 * config() gives the live server config, so a test can change the play duration or the allowed
 * play window in place.
 */
package com.brivania.antiaddiction;

import static com.brivania.antiaddiction.AntiFixture.config;
import static com.brivania.antiaddiction.AntiFixture.ticks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivania.antiaddiction.dialog.FYANAntiPayDialog;
import com.brivania.antiaddiction.dialog.FYANAntiTimeDialog;
import com.brivania.antiaddiction.manager.FYANAddictionManager;
import com.brivania.antiaddiction.manager.FYANURLManager;
import com.brivania.antiaddiction.model.FYANLimitPayInfo;
import com.brivania.antiaddiction.model.FYANRealNameInfo;
import com.brivania.antiaddiction.model.FYANUser;
import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.utils.FYStorageUtils;
import com.brivania.debuger.localdata.FYDCacheService;
import com.brivania.debuger.model.FYDHealthCacheModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.util.List;

import platformserver.PlatformServer;
import testsupport.Wait;

/** The anti-addiction jobs as a game calls them through FYAntiAddiction, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FYAntiAddictionTest {

    /**
     * Fixture handed to the plug-in as its game; it records each callback under a name such as
     * "realName", "pay" or "timeout", which count() and last() read back.
     */
    private AntiFixture game;

    @Before
    public void setUp() throws Exception {
        PlatformServer.start();
        game = new AntiFixture();
    }

    /**
     * Reads the manager's user at the moment of the call, so each assert sees the user set by the
     * latest realName.
     */
    private static FYANUser user() {
        return FYANAddictionManager.getInstance().getUser();
    }

    /**
     * Puts the allowed play window before the server's own clock, so the current time lies outside
     * it: with a server time of 10000 the window runs from 2800 to 6400.
     */
    private static void playWindowEndedAnHourAgo() {
        long now = Long.parseLong(FYServerConfigManager.getInstance().getServerTime());
        config().setGameSection(new JSONArray().put(now - 7200).put(now - 3600));
    }

    /**
     * Sends one pay check and returns its callback. With answeredByServer false the answer must
     * already be there when the call returns, so no wait happens; otherwise it waits for the pay
     * count to rise. In both cases exactly one new pay callback must arrive.
     */
    private JSONObject pay(String openId, String amount, boolean answeredByServer) throws Exception {
        FYANLimitPayInfo info = new FYANLimitPayInfo();
        info.setOpenId(openId);
        info.setAmount(amount);
        info.setPlayerId("role_1");
        int before = game.count("pay");
        FYAntiAddiction.getInstance().getCountAmountWithInfo(info);
        if (answeredByServer) {
            Wait.until(() -> game.count("pay") > before);
        }
        assertEquals(before + 1, game.count("pay"));
        return game.last("pay");
    }

    @Test
    public void initQueuesTheConfigRequestWhileTheServerIsDownAndAppliesItWhenItAnswers() {
        FYStorageUtils storage = new FYStorageUtils();
        // Stopping the server before init makes the config request fail, so it lands in the
        // request queue stored under FYAntiAddiction_REQUEST_QUEUE_LIST; the finally block
        // restarts the server even if the wait or the assert fails.
        PlatformServer.stop();
        try {
            FYAntiAddiction.getInstance().doInit(game);
            Wait.until(() -> storage.getList("FYAntiAddiction_REQUEST_QUEUE_LIST") != null
                    && !storage.getList("FYAntiAddiction_REQUEST_QUEUE_LIST").isEmpty());
            assertFalse(config().isAntiAddiction());
        } finally {
            PlatformServer.start();
        }
        // One tick lets the queue send the request again now that the server answers; the config
        // is then applied, with anti-addiction on and a duration of 3600, and the queue must be
        // left empty or absent.
        ticks(1);
        Wait.until(() -> config().isAntiAddiction() && config().getGameDuration() == 3600);
        List<String> left = storage.getList("FYAntiAddiction_REQUEST_QUEUE_LIST");
        assertTrue(left == null || left.isEmpty());
    }

    @Test
    public void realNameGivesAnAdultAMinorOrWithoutInfoTheEmptyUser() throws Exception {
        game.init();
        // The adult is recognised from the birthday alone, with an empty age; the next call gives
        // an age and no birthday.
        game.realName("adult_1", "", "1990-05-01");
        assertTrue(user().isAdult());
        assertEquals("adult_1", user().getOpenId());
        assertEquals(0, game.last("realName").getInt("status"));

        game.realName("minor_1", "12", "");
        assertFalse(user().isAdult());
        assertEquals(12, user().getAge());

        // With neither age nor birthday the check answers during the call, without a server
        // request, with status 0, and the manager's user becomes the empty user.
        FYANRealNameInfo none = new FYANRealNameInfo();
        none.setOpenId("minor_1");
        int before = game.callbacks.size();
        FYAntiAddiction.getInstance().isRealNameWtihInfo(none);
        assertEquals("answered at once, without a request", before + 1, game.callbacks.size());
        assertTrue(user().isIsEmptyUser());
        assertEquals(0, game.last("realName").getInt("status"));
    }

    @Test
    public void playTimeCountsForAMinorInTheForegroundAndTimesOutOnce() throws Exception {
        game.init();
        // Shortens the allowed duration to 30 so that a few ticks reach it.
        config().setGameDuration(30);
        game.realName("minor_2", "12", "");

        // While stopped, a tick adds no play time; after onStart three ticks bring it to 30, equal
        // to the duration, and still no timeout fires.
        FYAntiAddiction.getInstance().onStop();
        ticks(1);
        assertEquals(0, user().getPlayTime());
        FYAntiAddiction.getInstance().onStart();
        ticks(3);
        assertEquals(30, user().getPlayTime());
        // A new FYANUser for the same open id also reads 30, so the count is kept by open id and
        // not only in the manager's user object.
        assertEquals(30, new FYANUser(12, false, "minor_2", false, false).getPlayTime());
        assertEquals(0, game.count("timeout"));

        // Two more ticks give exactly one timeout, whose data reports a total of "30" and "0"
        // remaining, both as strings.
        ticks(2);
        assertEquals(1, game.count("timeout"));
        JSONObject timeout = game.last("timeout");
        assertEquals(0, timeout.getInt("status"));
        assertEquals("30", timeout.getJSONObject("data").getString("total_time"));
        assertEquals("0", timeout.getJSONObject("data").getString("remain_time"));

        // With the window moved into the past and a different minor checked in, a second timeout
        // comes within two ticks and play time stays at 0.
        playWindowEndedAnHourAgo();
        game.realName("minor_3", "13", "");
        ticks(2);
        assertEquals(2, game.count("timeout"));
        assertEquals(0, user().getPlayTime());
    }

    @Test
    public void isCanPlayGivesTheManagersCodes() {
        game.init();
        // Before any realName, the bridge call returns isCanPlay's code as a string.
        assertEquals("4", FYAntiAddiction.getInstance().bridgeCallFunc("isCanPlay", ""));
        game.realName("adult_2", "30", "");
        assertEquals(FYANAddictionManager.CAN_PLAY, FYAntiAddiction.getInstance().isCanPlay());
        game.realName("child_1", "5", "");
        assertEquals(FYANAddictionManager.IS_AGE_LIMIT_USER, FYAntiAddiction.getInstance().isCanPlay());
        game.realName("minor_4", "12", "");
        config().setGameDuration(0);
        assertEquals(FYANAddictionManager.BEYOND_DURATION, FYAntiAddiction.getInstance().isCanPlay());
        // The zero duration and the past window both hold at the last check, which gives
        // BEYOND_SECTION, so the window check wins over the duration check.
        playWindowEndedAnHourAgo();
        assertEquals(FYANAddictionManager.BEYOND_SECTION, FYAntiAddiction.getInstance().isCanPlay());
    }

    @Test
    public void payLimitStopsAMinorAboveTheSectionLimitsOnly() throws Exception {
        game.init();
        // A user never checked by realName is refused without a request, and the time dialog shows
        // the config's pay limit message.
        assertEquals(-1, pay("nobody", "100", false).getInt("status"));
        assertEquals(config().getPayLimitMsg(), game.shown(FYANAntiTimeDialog.class).get(0).getContentStr());

        game.realName("adult_3", "20", "");
        // An adult passes without a request, even for a large amount.
        assertEquals(0, pay("adult_3", "100000", false).getInt("status"));

        game.realName("minor_5", "12", "");
        // For a minor the server decides: 6000 is refused, with the open id echoed back and the
        // first pay dialog shown, while 1000 passes.
        JSONObject single = pay("minor_5", "6000", true);
        assertEquals(-1, single.getInt("status"));
        assertEquals("minor_5", single.getJSONObject("data").getString("open_id"));
        assertTrue(game.shown(FYANAntiPayDialog.class).get(0).getContentStr().contains("不能超过50元"));
        assertEquals(0, pay("minor_5", "1000", true).getInt("status"));

        // With 19500 already recorded for this user, another 1000 makes 20500; it is refused, and
        // a second pay dialog shows the section limit text.
        PlatformServer.start().recordPayment("minor_5", 19500, true);
        assertEquals(-1, pay("minor_5", "1000", true).getInt("status"));
        assertTrue(game.shown(FYANAntiPayDialog.class).get(1).getContentStr().contains("限额200元"));
    }

    @Test
    public void payAnswerWithoutDataStillCallsTheGameBack() throws Exception {
        game.init();
        game.realName("minor_6", "12", "");
        // The route is built from the configured base URL's path, so it replaces exactly the path
        // the pay check requests, and it answers with JSON null instead of data.
        String path = URI.create(FYANURLManager.getInstance().getBaseURL()).getPath() + "health/pay/amount/get";
        PlatformServer.start().route(path, p -> JSONObject.NULL);
        try {
            // Status 0 shows the game still gets its callback when the answer carries no data.
            assertEquals(0, pay("minor_6", "1000", true).getInt("status"));
        } finally {
            // Stopping and starting again in finally gives later tests a restarted server even
            // when the assert fails.
            PlatformServer.stop();
            PlatformServer.start();
        }
    }

    @Test
    public void debugHealthSwitchLetsTheDebugDurationDecide() {
        game.init();
        // Marks the device as a debug device and stores an open health module with a duration of
        // "20", which the checks below then use.
        new FYStorageUtils().setString("IS_DEBUG_DEVICE", "1");
        FYDHealthCacheModel health = new FYDHealthCacheModel();
        health.setOpen(true);
        health.setDuration("20");
        FYDCacheService.getInstance().updateHealthModuleInfo(health);
        playWindowEndedAnHourAgo();
        game.realName("minor_6", "12", "");

        // The past window would give BEYOND_SECTION, yet the minor may play, so with the debug
        // switch on only the debug duration decides; two ticks use that duration up.
        assertEquals(FYANAddictionManager.CAN_PLAY, FYAntiAddiction.getInstance().isCanPlay());
        ticks(2);
        assertEquals(FYANAddictionManager.BEYOND_DURATION, FYAntiAddiction.getInstance().isCanPlay());
    }
}
