/*
 * Drives the debugger's info screen the way a user reaches it. setUp inits the combine and
 * anti-addiction modules through the bridge and clears the self-check flags. It then turns on
 * debug mode with the volume-key sequence, clicks the floating button, and builds the activity
 * from the intent that click started. The helpers look views up by resource name through
 * FYResUtils, idle the main looper so posted UI work has run, and read list rows by inflating each
 * adapter position. Each test covers one screen: the main grid, the log console, the self-check
 * report, device info, a module's methods and logs, and exit.
 */
package com.brivania.debuger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivania.bridge.FYSDKActivity;
import com.brivania.bridge.FYSDKBridge;
import com.brivania.bridge.FYSDKBridgeTest;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.utils.FYResUtils;
import com.brivania.debuger.activity.FYDebuggerInfoActivity;
import com.brivania.debuger.floatview.FloatPopup;
import com.brivania.debuger.localdata.FYDCacheService;
import com.brivania.debuger.model.FYDSelfcheck;
import com.brivania.debuger.model.FYDebuggerLogInfo;
import com.brivania.debuger.service.FYDLogService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import platformserver.PlatformServer;
import testsupport.Wait;

/** The debugger's screens, opened from the floating button in the Unity host. */
@RunWith(RobolectricTestRunner.class)
public class FYDebuggerInfoActivityTest {
    /**
     * The info activity built in setUp, which every view helper reads from.
     */
    Activity info;

    @Before
    public void openFromFloatingButton() throws Exception {
        PlatformServer.start();
        Activity game = Robolectric.buildActivity(FYSDKActivity.class).setup().get();
        FYSDKBridge.FYSDKBridgeDoInit("FYCombine", "{\"gameVersion\":\"2.0.1\"}");
        FYSDKBridgeTest.await("FYCombineBridgeCallback", "initCallback");
        FYSDKBridge.FYSDKBridgeDoInit("FYAntiAddiction", "");
        // Clearing the check flag matters because the report test waits for it to become true
        // after sending, and a set flag blocks a second report.
        FYDSelfcheck.getInstance().setCheck(false);
        FYDSelfcheck.getInstance().setEnable(false);
        // Hiding first makes the OPEN sequence turn the button on, rather than toggling an already
        // visible one off.
        FYDebugger.getInstance().hideDebugButton();
        FYDebuggerTest.press(game, FYDebuggerTest.OPEN);
        FYDebuggerTest.floatButton(game).performClick();
        // Under Robolectric the click only records the started intent, so the activity is built by
        // hand from that intent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FYDebuggerInfoActivity.class.getName(), started.getComponent().getClassName());
        info = Robolectric.buildActivity(FYDebuggerInfoActivity.class, started).setup().get();
    }

    <T extends View> T view(String id) {
        // Idles first so that UI work posted by an earlier step has run before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return info.findViewById(FYResUtils.getId(id));
    }

    List<String> texts(AdapterView<?> list, String id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is inflated fresh with a null convertView, so its text reflects the
            // adapter's data and not a recycled view.
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(FYResUtils.getId(id))).getText().toString());
        }
        return texts;
    }

    void clickItem(String listId, String itemId, String text) {
        AdapterView<?> list = view(listId);
        // The row is found by its text rather than a fixed index, so the order of items can change
        // without breaking the tests.
        int position = texts(list, itemId).indexOf(text);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(String id) {
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first game version registered in this run (FYCombine's init) wins. */
    static String gameVersion() {
        // The version is read from the cache instead of being hard-coded, so the assertions hold
        // for whatever version the first init of the run stored. An empty value fails the test.
        String version = FYDCacheService.getInstance().loadGameVersion();
        assertFalse(version.isEmpty());
        return version;
    }

    String dialogText(String id) {
        // Reads a text view from the most recently shown dialog, which is the one the previous
        // click opened.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(FYResUtils.getId(id))).getText().toString();
    }

    @Test
    public void floatingButtonOpensMainGridAndRegisteredModules() {
        // The first grid has exactly three fixed actions in this order. The second grid lists the
        // modules that registered during the inits in setUp.
        assertEquals("内部调试", ((TextView) view("mTitle")).getText().toString());
        assertEquals(List.of("调试控制台", "生成自检报告", "设备信息查看"),
                texts(view("fydebuger_action_sheet_grid"), "fyde_action_sheet_item_title"));
        List<String> modules = texts(view("fydebuger_action_sheet_grid2"), "fyde_action_sheet_item_title2");
        assertTrue(modules.toString(), modules.contains("combine") && modules.contains("antiaddiction"));
    }

    @Test
    public void logConsoleListsNewestFirstAndClears() {
        // Both entries are logged in order, and the console must list the later one first.
        FYDebuggerLogInfo older = FYDebuggerTest.log("FYANRealNameCallback");
        FYDebuggerLogInfo newer = FYDebuggerTest.log("FYANTimeOutCallback");
        FYDebugger.getInstance().log(older);
        FYDebugger.getInstance().log(newer);
        clickItem("fydebuger_action_sheet_grid", "fyde_action_sheet_item_title", "调试控制台");
        ListView list = view("listview");
        assertEquals("调试控制台", ((TextView) view("fydebugerHeaderViewText")).getText().toString());
        assertEquals(List.of("antiaddiction-FYANTimeOutCallback", "antiaddiction-FYANRealNameCallback"),
                texts(list, "fydebuger_card_title").subList(0, 2));

        // These three clicks reach the clear action through the header panels. Clearing must empty
        // both the visible list and the service's full log list.
        click("topBelow");
        click("topPanel");
        click("fydebugerHeaderViewClear3");
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(FYDLogService.getInstance().getArrayAllList().isEmpty());
    }

    @Test
    public void selfCheckReportIsSentOncePerRun() {
        clickItem("fydebuger_action_sheet_grid", "fyde_action_sheet_item_title", "生成自检报告");
        // Confirming the dialog sends the report, and isCheck turning true marks that the send
        // finished.
        assertEquals("请到星云平台查看报告", dialogText("tv_title"));
        ShadowDialog.getLatestDialog().findViewById(FYResUtils.getId("msure")).performClick();
        Wait.until(() -> FYDSelfcheck.getInstance().isCheck());
        // The list is fetched raw from the server. The module name sits inside an escaped JSON
        // string, hence the escaped quotes, while game_version sits at the outer level.
        String reports = FYDebuggerTest.platformList("report");
        assertTrue(reports, reports.contains("\\\"name\\\":\\\"antiaddiction\\\"") && reports.contains("\"game_version\":\"" + gameVersion() + "\""));

        // A second request in the same run is refused with a toast, and nothing new reaches the
        // server, as the unchanged report list shows.
        clickItem("fydebuger_action_sheet_grid", "fyde_action_sheet_item_title", "生成自检报告");
        assertEquals("每次启动游戏仅可触发一次", ShadowToast.getTextOfLatestToast());
        assertEquals(reports, FYDebuggerTest.platformList("report"));
    }

    @Test
    public void deviceInfoIsShownAndCopied() {
        clickItem("fydebuger_action_sheet_grid", "fyde_action_sheet_item_title", "设备信息查看");
        // Device info shows the configured APPID and the login identifier. Clicking the copy view
        // puts a longer text on the clipboard, containing the game version, payment identifier and
        // network mode, and shows a toast.
        assertEquals("APPID：" + FYCoreConfigManager.getInstance().FY_GAME_APPID, ((TextView) view("fydebuger_appid")).getText().toString());
        assertEquals("聚合渠道登录标识：tygrm_passport", ((TextView) view("fydebuger_login")).getText().toString());
        click("fydebugerinfo");
        ClipboardManager clipboard = (ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.contains("游戏版本：" + gameVersion()) && copied.contains("聚合渠道支付标识：tygrm_payment")
                && copied.contains("网络模式："));
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moduleOpensItsMethodsAndAMethodItsLogs() {
        // Removing this key makes sure the real-name callback has no log, so its row can serve as
        // the unlogged case.
        FYDLogService.getInstance().getArrayListHashMap().remove("antiaddiction-FYANRealNameCallback");
        FYDebugger.getInstance().log(FYDebuggerTest.log("FYANTimeOutCallback"));
        FYDebugger.getInstance().log(FYDebuggerTest.log("FYANLimitPayCallback"));
        clickItem("fydebuger_action_sheet_grid2", "fyde_action_sheet_item_title2", "antiaddiction");
        assertEquals("防沉迷", ((TextView) view("fydebugerHeaderViewText")).getText().toString());
        AdapterView<?> methods = view("listview");
        List<String> names = texts(methods, "method");
        // Building one row, then passing it as convertView for another position, checks that the
        // adapter resets recycled rows. The status text must be empty and the background must
        // follow the new position.
        View row = methods.getAdapter().getView(names.indexOf("FYANLimitPayCallback(限制支付回调)"), null, methods);
        int unlogged = names.indexOf("FYANRealNameCallback(实名信息回调)");
        row = methods.getAdapter().getView(unlogged, row, methods);
        assertEquals(names.get(unlogged), ((TextView) row.findViewById(FYResUtils.getId("method"))).getText().toString());
        assertEquals("", ((TextView) row.findViewById(FYResUtils.getId("methodtimestatus"))).getText().toString());
        // Odd positions get grey and even ones white; for example, position 3 gives 0xfff2f2f2.
        assertEquals(unlogged % 2 != 0 ? 0xfff2f2f2 : 0xffffffff, ((ColorDrawable) row.getBackground()).getColor());

        clickItem("listview", "method", "FYANTimeOutCallback(防沉迷时间回调)");
        assertEquals("防沉迷时间回调", ((TextView) view("fydebugerHeaderViewText")).getText().toString());
        List<String> logs = texts(view("listview"), "fydebuger_card_title");
        assertFalse(logs.isEmpty());
        // Deduplicating through a HashSet checks that every log row on this method's page belongs
        // to that one method.
        assertEquals(List.of("FYANTimeOutCallback"), new ArrayList<>(new java.util.HashSet<>(logs)));
    }

    @Test
    public void combineModuleListsItsCallbacksAndALoginsLog() throws Exception {
        // A real login through the bridge produces the loginCallback entry whose log page is
        // checked below.
        FYSDKBridge.FYSDKBridgeCallFunc("FYCombine", "doLogin", "");
        FYSDKBridgeTest.await("FYCombineBridgeCallback", "loginCallback");
        clickItem("fydebuger_action_sheet_grid2", "fyde_action_sheet_item_title2", "combine");
        assertTrue(texts(view("listview"), "method").containsAll(List.of("initCallback(初始化回调)", "loginCallback(登录回调)",
                "payCallback(支付回调)", "exitGameCallback(退出游戏回调)", "logoutCallback(登出回调)", "queryLocalProductsCallback(查询商品回调)")));
        clickItem("listview", "method", "loginCallback(登录回调)");
        assertEquals(List.of("loginCallback"), new ArrayList<>(new java.util.HashSet<>(texts(view("listview"), "fydebuger_card_title"))));
    }

    @Test
    public void exitConfirmClosesTheScreenAndHidesTheButton() {
        // Confirming exit must finish the screen, hide the floating button and set the debug flag
        // back to "0".
        click("fydebugerexit");
        assertEquals("确定退出调试模式？", dialogText("tv_content"));
        ShadowDialog.getLatestDialog().findViewById(FYResUtils.getId("zoom_sure")).performClick();
        assertTrue(info.isFinishing());
        assertFalse(FloatPopup.getInstance().isShow());
        assertEquals("0", FYCoreConfigManager.getInstance().getDebug());
    }
}
