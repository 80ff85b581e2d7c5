/*
 * Robolectric tests start the FYSDKApplication and an FYSDKActivity, call the static tool classes
 * and read back what the AppLog and GDTAction classes recorded. Analytics calls are checked by
 * their init settings and by the JSON built from their arguments. joinQQGroup is checked before
 * and after an activity is registered that accepts its intent, and the notch height on a device
 * without a cutout.
 */
package com.quavoza.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.brivania.bridge.FYSDKActivity;
import com.brivania.bridge.FYSDKApplication;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.qq.gdt.action.GDTAction;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The tools Unity's scripts call directly, with the plug-in's application and activity running. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FYSDKApplication.class)
public class QuavozaToolTest {

    /**
     * Throws IndexOutOfBoundsException on an empty list, so it is used only after a call that adds
     * an entry.
     */
    private static Object[] last(List<Object[]> list) {
        return list.get(list.size() - 1);
    }

    @Test
    public void analyticsGetTheConfigAndTheEventsBuiltFromTheArguments() {
        FYSDKActivity activity = Robolectric.buildActivity(FYSDKActivity.class).setup().get();

        FYByteDanceAppLog.onInit("app_77", "channel_9");
        InitConfig config = AppLog.config;
        assertEquals("app_77", config.appId);
        assertEquals("channel_9", config.channel);
        assertEquals(0, config.uriConfig);
        assertFalse(config.imeiEnable || config.logEnable);
        assertTrue(config.autoTrackEnabled && config.enablePlay && AppLog.encryptAndCompress);
        // The activity is set up before onInit, because the activity AppLog keeps must be the one
        // built here.
        assertSame(RuntimeEnvironment.getApplication(), AppLog.context);
        assertSame(activity, AppLog.activity);

        FYByteDanceAppLog.onGameAddiction("110101200801011234", "17");
        assertEquals("game_addiction", last(AppLog.events)[0]);
        // The event's JSON holds one entry, keyed by the id number and valued with the age string.
        assertEquals("17", ((JSONObject) last(AppLog.events)[1]).optString("110101200801011234"));
        FYByteDanceAppLog.onGameEventAddiction("real_name", "110101199001011234", "35");
        assertEquals("real_name", last(AppLog.events)[0]);
        assertEquals("35", ((JSONObject) last(AppLog.events)[1]).optString("110101199001011234"));

        FYGDTAction.LogActionWithParam("PURCHASE", "goods", "每日1元礼包");
        assertEquals("PURCHASE", last(GDTAction.actions)[0]);
        // The parameter name and value become a one-entry JSON object.
        assertEquals("{\"goods\":\"每日1元礼包\"}", last(GDTAction.actions)[1].toString());
    }

    @Test
    public void joinQQGroupAnswersWhetherAnActivityTakesTheIntentAndNotchIsZeroWithoutCutout() {
        FYSDKActivity activity = Robolectric.buildActivity(FYSDKActivity.class).setup().get();
        Application app = RuntimeEnvironment.getApplication();
        // With this set, starting an intent that no activity resolves throws, and joinQQGroup
        // answers false.
        shadowOf(app).checkActivities(true);
        assertFalse(MainTool.joinQQGroup(activity, "groupKey1"));

        ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.JumpActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mqqopensdkapi");
        // Registers a component with a VIEW filter for this scheme, so the same intent now
        // resolves and is started.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(qq);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(qq, filter);
        assertTrue(MainTool.joinQQGroup(activity, "groupKey1"));
        // The group key is sent URL-encoded as the k parameter.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("%26k%3DgroupKey1"));

        assertEquals(0, CheckNotch.GetNowNotch(activity));
        // The activity is only created, not resumed, and still gives 0.
        assertEquals(0, CheckNotch.GetNowNotch(Robolectric.buildActivity(FYSDKActivity.class).create().get()));
    }
}
