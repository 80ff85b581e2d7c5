/*
 * Tests the debugger entry points reached through the host activity: volume-key sequences fed to
 * onKeyDown, the floating button, log grouping in FYDLogService, and sending to the platform
 * server. setUp starts the server, builds the host activity and hides any button left visible.
 * FYDebuggerInfoActivityTest reuses the static helpers press, floatButton, log and platformList,
 * so changes to them affect both classes.
 */
package com.brivania.debuger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.brivania.antiaddiction.manager.FYANAddictionManager;
import com.brivania.antiaddiction.model.FYANUser;
import com.brivania.bridge.FYSDKActivity;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.utils.FYResUtils;
import com.brivania.debuger.floatview.FloatPopup;
import com.brivania.debuger.localdata.FYDCacheService;
import com.brivania.debuger.manager.FYDebuggerURLManager;
import com.brivania.debuger.model.FYDebuggerInfo;
import com.brivania.debuger.model.FYDebuggerLogInfo;
import com.brivania.debuger.service.FYDLogService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import platformserver.PlatformServer;
import testsupport.Wait;

/** The debugger as the Unity host reaches it: volume keys, the floating button, logs, reports. */
@RunWith(RobolectricTestRunner.class)
public class FYDebuggerTest {
    /**
     * The key sequence that toggles debug mode. press turns each '0' into volume up and each '1'
     * into volume down.
     */
    static final String OPEN = "0100011100011101";

    Activity activity;

    @Before
    public void setUp() {
        PlatformServer.start();
        activity = Robolectric.buildActivity(FYSDKActivity.class).setup().get();
        FYDebugger.getInstance().hideDebugButton();
    }

    static void press(Activity activity, String keys) {
        for (char c : keys.toCharArray()) {
            int code = c == '0' ? KeyEvent.KEYCODE_VOLUME_UP : KeyEvent.KEYCODE_VOLUME_DOWN;
            activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        }
        // Idling lets UI work posted by the key handler, such as showing the popup, run before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View floatButton(Activity activity) {
        ArrayList<View> found = new ArrayList<>();
        // The floating button is found by its text, so null means no view in the decor tree shows
        // that text.
        activity.getWindow().getDecorView().findViewsWithText(found, "调试", View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    static FYDebuggerLogInfo log(String method) {
        FYDebuggerLogInfo info = new FYDebuggerLogInfo();
        info.setModule("antiaddiction");
        info.setMethod(method);
        info.setStatus("success");
        info.setTime("2026-01-01 10:00:00");
        return info;
    }

    /**
     * Fetches the server's list for one type over a plain HttpURLConnection, apart from the SDK's
     * own network code. Any failure becomes an AssertionError, so the test fails with the cause.
     */
    static String platformList(String type) {
        try {
            URL url = new URL(FYDebuggerURLManager.getInstance().getBaseURL() + "/sdkDebug/list?type=" + type);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void volumeSequenceTogglesFloatingButtonAndModuleLogShowsIt() {
        // Each OPEN flips the state. The first shows the button and sets debug to "1"; the second
        // hides it and sets "0".
        press(activity, OPEN);
        assertTrue(FloatPopup.getInstance().isShow());
        assertNotNull(floatButton(activity));
        assertEquals("1", FYCoreConfigManager.getInstance().getDebug());

        press(activity, OPEN);
        assertFalse(FloatPopup.getInstance().isShow());
        assertNull(floatButton(activity));
        assertEquals("0", FYCoreConfigManager.getInstance().getDebug());

        // After debug is turned on again and the popup released, logging an entry must bring the
        // button back.
        press(activity, OPEN);
        FloatPopup.getInstance().release();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(floatButton(activity));
        FYDebugger.getInstance().log(log("FYANTimeOutCallback"));
        assertNotNull(floatButton(activity));
    }

    @Test
    public void keyBufferIsDroppedAfterSixIdleSecondsOnly() {
        // Eight keys, a 7-second pause, then the rest leaves an incomplete sequence, so nothing
        // opens. With a 3-second pause the buffer survives and the full sequence opens the button,
        // which places the cut-off between 3 and 7 seconds.
        press(activity, OPEN.substring(0, 8));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        press(activity, OPEN.substring(8));
        assertFalse(FloatPopup.getInstance().isShow());

        // This 7-second idle also drops the partial input left by the failed attempt before the
        // second try.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        press(activity, OPEN.substring(0, 8));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        press(activity, OPEN.substring(8));
        assertTrue(FloatPopup.getInstance().isShow());
    }

    @Test
    public void secondSequenceOpensHealthPanelWhoseDurationLimitsAMinor() {
        // A different sequence opens the health panel, whose open button asks for a value in a
        // second dialog.
        press(activity, "01101100");
        Dialog panel = ShadowDialog.getLatestDialog();
        panel.findViewById(FYResUtils.getId("fydebuger_health_open")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog minutes = ShadowDialog.getLatestDialog();
        ((EditText) minutes.findViewById(FYResUtils.getId("ed_content"))).setText("1");
        minutes.findViewById(FYResUtils.getId("msure")).performClick();
        assertTrue(FYDCacheService.getInstance().isOpenHealth());

        FYANAddictionManager manager = FYANAddictionManager.getInstance();
        FYANUser minor = new FYANUser(15, false, "debug-minor", false, false);
        manager.setUser(minor);
        minor.updatePlayTime(59);
        assertEquals(FYANAddictionManager.CAN_PLAY, manager.isCanPlay());
        minor.updatePlayTime(60);
        assertEquals(FYANAddictionManager.BEYOND_DURATION, manager.isCanPlay());

        // Closing the panel restores the normal rule, so isCanPlay must again equal
        // regularCanPlay.
        panel.findViewById(FYResUtils.getId("fydebuger_health_close")).performClick();
        assertFalse(FYDCacheService.getInstance().isOpenHealth());
        assertEquals(manager.regularCanPlay(), manager.isCanPlay());
    }

    @Test
    public void sendReportsOnlyWhileDebugIsOn() {
        FYDebuggerInfo info = new FYDebuggerInfo();
        info.setModule("antiaddiction");
        info.setMethod("sentWhileOff");
        // A send while debug is off must be dropped. The later send is awaited first, so the
        // absence check runs only after the server has what it will receive.
        FYDebugger.getInstance().send(info);

        press(activity, OPEN);
        info.setMethod("sentWhileOn");
        FYDebugger.getInstance().send(info);
        Wait.until(() -> platformList("log").contains("sentWhileOn"));
        assertFalse(platformList("log").contains("sentWhileOff"));
    }

    @Test
    public void logsAreGroupedByModuleAndMethodNewestFirst() {
        press(activity, OPEN);
        // Clearing first leaves only the three entries logged here in the full list.
        FYDLogService.getInstance().clearArrayAllList();
        FYDebuggerLogInfo first = log("groupA");
        FYDebuggerLogInfo second = log("groupB");
        FYDebuggerLogInfo third = log("groupA");
        FYDebugger.getInstance().log(first);
        FYDebugger.getInstance().log(second);
        FYDebugger.getInstance().log(third);

        List all = FYDLogService.getInstance().getArrayAllList();
        // The full list is newest first, and each module-method key holds its own entries, also
        // newest first.
        assertEquals(List.of(third, second, first), all);
        assertEquals(List.of(third, first), FYDLogService.getInstance().getArrayListHashMap().get("antiaddiction-groupA"));
        assertEquals(List.of(second), FYDLogService.getInstance().getArrayListHashMap().get("antiaddiction-groupB"));
    }
}
