/*
 * Tests three anti-addiction rules against the local PlatformServer, with a new AntiFixture for
 * each test. The first test walks regularCanPlay through its cases by changing the config and the
 * user directly. The second sets three pay sections, checks isLimit at their edges, and then
 * checks the dialogs it left shown. The third stops the server to watch the request queue retry,
 * keep its task under a queue name, and drop the task once a request succeeds.
 */
package com.brivania.antiaddiction;

import static com.brivania.antiaddiction.AntiFixture.config;
import static com.brivania.antiaddiction.AntiFixture.ticks;
import static com.brivania.antiaddiction.manager.FYANAddictionManager.BEYOND_DURATION;
import static com.brivania.antiaddiction.manager.FYANAddictionManager.BEYOND_SECTION;
import static com.brivania.antiaddiction.manager.FYANAddictionManager.CAN_PLAY;
import static com.brivania.antiaddiction.manager.FYANAddictionManager.IS_AGE_LIMIT_USER;
import static com.brivania.antiaddiction.manager.FYANAddictionManager.IS_EMPTY_USER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brivania.antiaddiction.dialog.FYANAntiPayDialog;
import com.brivania.antiaddiction.manager.FYANAddictionManager;
import com.brivania.antiaddiction.manager.FYANLimitPayManager;
import com.brivania.antiaddiction.manager.FYANURLManager;
import com.brivania.antiaddiction.model.FYANUser;
import com.brivania.antiaddiction.queue.FYAntiRequestQueue;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.queue.FYRequestQueueTask;
import com.brivania.core.utils.FYSignUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import platformserver.PlatformServer;
import testsupport.Wait;

/** The rules beneath the jobs: can-play's order of checks, the pay-section walk, the retry queue. */
@RunWith(RobolectricTestRunner.class)
public class FYANRulesTest {

    private AntiFixture game;

    @Before
    public void setUp() throws Exception {
        // Started for each test; the queue test stops it and starts it again in its finally block.
        PlatformServer.start();
        game = new AntiFixture();
    }

    /**
     * Sets the game section to [now + fromNow, now + toNow] in server seconds; for example,
     * window(-60, 3600) opened a minute ago and closes in an hour, so now is inside it.
     */
    private static void window(long fromNow, long toNow) {
        long now = Long.parseLong(FYServerConfigManager.getInstance().getServerTime());
        config().setGameSection(new JSONArray().put(now + fromNow).put(now + toNow));
    }

    @Test
    public void regularCanPlayChecksSwitchWhitelistUserAgeLimitAdultWindowThenDuration() {
        FYANAddictionManager manager = FYANAddictionManager.getInstance();
        // Starts with the window open now and an allowed duration of 30.
        window(-60, 3600);
        config().setGameDuration(30);

        // With the switch off even an empty user gets CAN_PLAY, so the switch is checked before
        // the user.
        config().setAntiAddiction(false);
        manager.setUser(FYANUser.createEmptyUser());
        assertEquals(CAN_PLAY, manager.regularCanPlay());
        config().setAntiAddiction(true);
        assertEquals(IS_EMPTY_USER, manager.regularCanPlay());
        manager.setUser(new FYANUser(5, false, "white", true, true));
        assertEquals(CAN_PLAY, manager.regularCanPlay());
        manager.setUser(new FYANUser(20, true, "limited", false, true));
        assertEquals(IS_AGE_LIMIT_USER, manager.regularCanPlay());
        manager.setUser(new FYANUser(20, true, "adult", false, false));
        // The window now opens only in a minute, yet the adult still gets CAN_PLAY, so the window
        // is not applied to this user.
        window(60, 3600);
        assertEquals(CAN_PLAY, manager.regularCanPlay());

        FYANUser minor = new FYANUser(12, false, "minor", false, false);
        manager.setUser(minor);
        // The same closed window stops a 12-year-old with BEYOND_SECTION.
        assertEquals(BEYOND_SECTION, manager.regularCanPlay());
        window(-60, 3600);
        // Play time of 20 against an allowed 30 still gives CAN_PLAY.
        minor.updatePlayTime(20);
        assertEquals(CAN_PLAY, manager.regularCanPlay());
        // After this call play time is at least 30, and reaching the configured 30 already counts
        // as beyond the duration.
        minor.updatePlayTime(30);
        assertEquals(BEYOND_DURATION, manager.regularCanPlay());
        window(-3600, -60);
        assertEquals("outside the window comes first", BEYOND_SECTION, manager.regularCanPlay());
    }

    /**
     * Builds one pay-section entry: an age range [from, to], a per-payment limit, a monthly limit
     * and message templates whose braces take those limits.
     */
    private static JSONObject section(int from, int to, int everyTime, int everyMonth) throws Exception {
        return new JSONObject()
                .put("section", new JSONArray().put(from).put(to))
                .put("every_time", everyTime)
                .put("every_month", everyMonth)
                .put("every_time_msg", "单笔{单笔限额}元")
                .put("every_month_msg", "每月{月付限额}元")
                .put("disabled_msg", "不可支付");
    }

    /**
     * Replaces the manager's user with one of the given age; the second argument is true from 18
     * up, and the name is, for example, age8.
     */
    private static void age(int age) {
        FYANAddictionManager.getInstance().setUser(new FYANUser(age, age >= 18, "age" + age, false, false));
    }

    @Test
    public void payLimitTakesTheSectionFromItsStartAgeUpToItsEndAge() throws Exception {
        config().setPaySection(new JSONArray()
                .put(section(1, 8, 0, 0)).put(section(8, 16, 5000, 20000)).put(section(16, 18, 10000, 40000)));
        FYANLimitPayManager pay = FYANLimitPayManager.getInstance();

        // Age 7 falls in the first section, where both limits are 0, so even a payment of 100 is
        // limited.
        age(7);
        assertTrue(pay.isLimit(0, 100));
        // Age 8 uses the second section, not the first, so a section's end age is excluded: 5000
        // per payment passes and 5001 does not.
        age(8);
        assertFalse(pay.isLimit(0, 5000));
        assertTrue(pay.isLimit(0, 5001));
        // With 15000 as the first argument, a 5000 payment brings the sum to exactly the 20000
        // monthly cap and passes; 15001 puts it one over.
        assertFalse(pay.isLimit(15000, 5000));
        assertTrue(pay.isLimit(15001, 5000));
        age(16);
        // Age 16 moves to the third section, so 6000 is under its per-payment cap of 10000.
        assertFalse(pay.isLimit(0, 6000));
        age(18);
        // No section covers 18, and even a million on top of a million is not limited.
        assertFalse(pay.isLimit(1000000, 1000000));

        List<String> texts = new ArrayList<>();
        // Only the three limited calls are expected to leave a dialog, in call order: age 7's
        // disabled text, then the 5001 payment, then the 15001 monthly sum.
        for (FYANAntiPayDialog dialog : game.shown(FYANAntiPayDialog.class)) {
            texts.add(dialog.getContentStr());
        }
        // The braces are filled with the limit divided by 100: every_time 5000 shows as 50 and
        // every_month 20000 as 200.
        assertEquals(List.of("不可支付", "单笔50元", "每月200元"), texts);
    }

    @Test
    public void queueRetriesWhileTheServerIsDownKeepsTheTaskAcrossRestartsAndDropsItOnceSent() throws Exception {
        // Each queue answer is stored as the success flag, a space, then the response.
        List<String> answers = Collections.synchronizedList(new ArrayList<>());
        HashMap<String, String> params = new HashMap<>();
        params.put("app_id", FYCoreConfigManager.getInstance().FY_GAME_APPID);
        params.put("timestamp", FYServerConfigManager.getInstance().getServerTime());
        params.put("sign_type", "md5");
        // Signed with FY_GAME_APPKEY over the three fields above; the test later checks that this
        // signature survives storage.
        params.put("sign", FYSignUtils.sign(params, FYCoreConfigManager.getInstance().FY_GAME_APPKEY));
        String url = FYANURLManager.getInstance().getBaseURL() + "health/config/get";

        // With the server stopped, each attempt is expected to fail while the task stays queued.
        PlatformServer.stop();
        try {
            FYAntiRequestQueue queue = new FYAntiRequestQueue("FYANQueueTest",
                    (success, response, headers, task) -> answers.add(success + " " + response));
            queue.addTask(new FYRequestQueueTask("config", url, params));
            // queue.tick() makes the first attempt; each ticks(1) then lets one timer-driven retry
            // run, and Wait.until blocks until its answer is recorded.
            queue.tick();
            ticks(1);
            Wait.until(() -> answers.size() == 1);
            ticks(1);
            Wait.until(() -> answers.size() == 2);
            // The retry fails as well, so the task should still be stored.
            assertTrue(answers.get(1).startsWith("false"));

            // A new queue object with the same name reads the task back, so the task outlives the
            // queue that added it, with its URL and signature intact.
            FYRequestQueueTask restored = new FYAntiRequestQueue("FYANQueueTest").getTask("config");
            assertEquals(url, restored.getUrl());
            assertEquals(params.get("sign"), restored.getParams().get("sign"));
        } finally {
            PlatformServer.start();
        }
        // With the server running again, one more timer period resends the stored task.
        ticks(1);
        Wait.until(() -> answers.size() == 3);
        assertTrue(answers.get(2).startsWith("true"));
        // substring(5) skips "true " to reach the JSON response, whose status must be 0.
        assertEquals(0, new JSONObject(answers.get(2).substring(5)).getInt("status"));
        // After a successful send the task is removed, and a new queue of that name returns null
        // rather than an empty list.
        assertNull(new FYAntiRequestQueue("FYANQueueTest").getAllTask());
    }
}
