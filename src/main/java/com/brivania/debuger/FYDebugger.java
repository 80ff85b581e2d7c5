/*
 * Singleton entry point of a debug tool. Its floating button and log reporting are enabled either
 * by configuration (FY_GAME_DEBUG or the core config debug flag) or by entering a sequence of
 * volume-key presses. onKeyDown appends each volume press to mVolume, while a repeating FYTimer
 * started on the first press counts idle ticks and clears the sequence after too many, counting
 * only while onStart/onStop mark the app as in the foreground. Once debugging is open, log hands
 * records to FYDLogService and send posts them, signed with the app key, to the debug server.
 * sendCheckReport posts a self-check report and stores the outcome in FYDSelfcheck.
 */
package com.brivania.debuger;

import android.content.Intent;
import android.view.KeyEvent;

import com.brivania.core.base.FYAPP;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.utils.FYDeviceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYNetworkUtils;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.utils.FYTimer;
import com.brivania.core.volley.FYVolley;
import com.brivania.debuger.activity.FYDebuggerInfoActivity;
import com.brivania.debuger.dialog.FYAlterView;
import com.brivania.debuger.floatview.FloatPopup;
import com.brivania.debuger.localdata.FYDCacheService;
import com.brivania.debuger.manager.FYDebuggerURLManager;
import com.brivania.debuger.model.FYDRegistGameVersionInfo;
import com.brivania.debuger.model.FYDRegistModuleInfo;
import com.brivania.debuger.model.FYDRegistVersionInfo;
import com.brivania.debuger.model.FYDSelfcheck;
import com.brivania.debuger.model.FYDebugerVersionInfo;
import com.brivania.debuger.model.FYDebuggerInfo;
import com.brivania.debuger.model.FYDebuggerLogInfo;
import com.brivania.debuger.service.FYDLogService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FYDebugger {

	public static final String VERSION = "3.3.49";
	public static final String INTERNAL_VERSION = "10266";
	public static final String NAME = "FYDebuger";
	/**
	 * Sequence that toggles the floating debug button. Each volume-up press appends "0" to mVolume
	 * and each volume-down press appends "1".
	 */
	private static final String FYD_OPEN_DEBUGER_MODULE_VIEW = "0100011100011101";
	/**
	 * Sequence that opens an FYAlterView, but only while the floating button is hidden.
	 */
	private static final String FYD_OPEN_DEBUGER_MODULE_VIEW2 = "01101100";
    /**
     * Number of timer ticks a partial sequence survives before it is cleared.
     */
    private static final int FYD_DEBUGER_TIME = 5;
	private FYTimer timer;
	private FYTimer.FYTimerListener timerListener = new FYTimer.FYTimerListener() {
		@Override
		public void onFinish() {
		}

		@Override
		public void onTick() {
			// Ticks are skipped while the app is in the background, so time spent there does not
			// expire a sequence being entered.
			if (mIsBackground) {
				return;
			}
			cmdIntervalAction();
		}
	};

	private static FYDebugger instance;

	/**
	 * Creates the single instance lazily on the first call.
	 */
	public static FYDebugger getInstance() {
		if (instance == null) {
			instance = new FYDebugger();
		}
		return instance;

	}

	private FYDebugger() {
        // Field initializers run before the constructor body, so mIsDebug already holds the
        // FY_GAME_DEBUG result here. The core config debug flag is read only when that result is
        // false.
        if(!mIsDebug){
            isOpenDebugFromCMD = FYCoreConfigManager.getInstance().getDebug().equals("1");
        }
	}

	private boolean isOpenDebug() {
        if (mIsDebug) {
            return true;
        }
        if (isOpenDebugFromCMD) {
            return true;
        }
        return false;
	}

	private boolean isDev = false;
	private int cmdLastTime = 0;
	private void startTimer() {
        // The null check turns a call into a no-op while the timer is running, so further key
        // presses do not restart the tick count.
        if (timer == null) {
            cmdLastTime = 0;
            timer = new FYTimer();
            timer.setIntervalSecond(ANTI_TIMER_DELAY);
            timer.setListener(timerListener);
            timer.start();
        }
	}

	public void cleanCmds() {
		// Resets the entered sequence and the tick count and stops the timer. The next volume
		// press therefore starts a fresh sequence with a new timer.
		mVolume = "";
		cmdLastTime = 0;
		stopTimer();
	}

	public void cmdIntervalAction() {
		// Example: after a press sets the count to 0, ticks raise it to 1, 2, 3, 4 and 5. The tick
		// after that sees 5 and clears the sequence, unless another press has reset the count
		// meanwhile.
		if (cmdLastTime >= FYD_DEBUGER_TIME) {
			isStopTime = true;
			cleanCmds();
		} else {
			cmdLastTime++;
		}
	}

	@Deprecated
	public String getSDKVersion(String sdkName, List<String> moduleList) {
		return "";
	}

	public void hideDebugButton() {
		FYLog.d("关闭悬浮球");
		// Besides removing the popup, this clears both debug flags and stores "0" through
		// FYServerConfigManager, so isOpenDebug becomes false and log/send stop reporting.
		FloatPopup.getInstance().release();
		isOpenDebugFromCMD = false;
		mIsDebug = false;
		FYServerConfigManager.getInstance().setDebug("0");
		cleanCmds();
	}

	/*
	 * 获取是否为开发测试
	 */
	@Deprecated
	public boolean isDev() {
		return isDev;
	}

	public void log(final FYDebuggerLogInfo logInfo) {
		if (!isOpenDebug()) {
			return;
		}
		// Each logged record also makes sure the floating button is shown, which in turn clears
		// any partly entered key sequence.
		showDebugButton();
		FYDLogService.getInstance().addLog(logInfo);
	}

	@Deprecated
	public void logMessage(String message) {
	}

	@Deprecated
	public void logModuleVersion(String moduleName, String mouduleVersion) {
	}

	@Deprecated
	public void logSDKVersion(String sdkName, String sdkVersion) {
	}

	@Deprecated
	public void logVersion(FYDebugerVersionInfo versionInfo) {
	}

	public String name() {
		return NAME;
	}

	private boolean isStopTime = false;
	public void onKeyDown(int keyCode, KeyEvent event) {
        // When debugging is switched on by configuration, volume keys are not tracked at all.
        if (FYCoreConfigManager.getInstance().FY_GAME_DEBUG.equals("1")) {
            return;
        }
		if (KeyEvent.KEYCODE_VOLUME_UP == keyCode
				|| KeyEvent.KEYCODE_VOLUME_DOWN == keyCode) {
			// While still inside the idle window, each press restarts the idle count, so a
			// sequence only needs each press to come within the window of the previous one.
			if (cmdLastTime < FYD_DEBUGER_TIME) {
				isStopTime = false;
				cmdLastTime = 0;
			}
			if (KeyEvent.KEYCODE_VOLUME_UP == keyCode) {
				mVolume += "0";
			}
			if (KeyEvent.KEYCODE_VOLUME_DOWN == keyCode) {
				mVolume += "1";
			}
			FYLog.d("音量变化记录:" + mVolume);
			// If the previous sequence timed out, this press discards the buffer, itself included,
			// instead of starting a timer.
			if (isStopTime) {
				cleanCmds();
			} else {
				startTimer();
			}
			// The comparison is an exact match on the whole buffer, so a sequence with extra
			// leading presses never matches and must wait to be cleared first.
			if (FYD_OPEN_DEBUGER_MODULE_VIEW.equals(mVolume)) {
                if (FloatPopup.getInstance().isShow()) {
                    hideDebugButton();
                } else {
                    showDebugButton();
                    mIsDebug = true;
                    isOpenDebugFromCMD = true;
                    FYServerConfigManager.getInstance().setDebug("1");
                }
			}

			if (FYD_OPEN_DEBUGER_MODULE_VIEW2.equals(mVolume)) {
                if (!FloatPopup.getInstance().isShow()) {
                    FYAlterView fyAlterView =  new FYAlterView();
                    // The fragment was just created, so this check passes and the alert is shown
                    // on the top activity.
                    if (!fyAlterView.isAdded()) {
                        fyAlterView.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
                    }
                    cleanCmds();
                }
			}
		}
	}

	public static final int ANTI_TIMER_DELAY = 1;
	private boolean isOpenDebugFromCMD;
	/**
	 * Read once when the singleton is created. Entering the key sequence or calling
	 * hideDebugButton changes it afterwards.
	 */
	private boolean mIsDebug = FYCoreConfigManager.getInstance().FY_GAME_DEBUG
            .equals("1");
	private boolean mIsSendDebug = FYCoreConfigManager.getInstance().FY_GAME_DEBUG
        .equals("1");
	private String mVolume = "";
	/**
	 * Set by onStop and cleared by onStart; the host must forward those lifecycle calls for the
	 * timer pause to work.
	 */
	private boolean mIsBackground;
	public void registGameVersion(FYDRegistGameVersionInfo info) {
		FYDCacheService.getInstance().registGameVersion(info);
	}

	public void onStart() {
		mIsBackground = false;
	}

	public void onStop() {
		mIsBackground = true;
	}

	public void registModule(FYDRegistModuleInfo info) {
		FYDLogService.getInstance().registerModule(info);
		FYLog.d("registModuleInfo:" + info.getModule());
	}

	@Deprecated
	public void registModuleVersion(String moduleName, String mouduleVersion) {
	}

	public void registVersion(FYDRegistVersionInfo info) {
		FYDCacheService.getInstance().updateModuleInfo(info);
	}

	@Deprecated
	public void reportSDKVersion(String sdkName, String sdkVersion) {
	}

	public void send(final FYDebuggerInfo info) {
		if (!isOpenDebug()) {
			return;
		}
		Map params = new HashMap();
		params.put("app_id", FYCoreConfigManager.getInstance().FY_GAME_APPID);
		params.put("os", "1");
		params.put("work_id",
                FYServerConfigManager.getInstance().getStartUpId());
		params.put("sdk", info.getSdk());
		params.put("module", info.getModule());
		params.put("api", info.getMethod());
		params.put("request", info.getParams());
		params.put("sdk_version", version());
		JSONObject jsonObject = new JSONObject();
		JSONObject response = new JSONObject();
		String statusTxt = info.getStatusText();
		String status = info.getStatus();
		// Any status other than "success", including null, is reported to the server as "fail".
		if (!"success".equals(status)) {
			status = "fail";
		}
		try {
			jsonObject.put("status", status);
			jsonObject.put("msg",
					FYStringUtils.clearNull(info.getMessage()));
			jsonObject.put("status_text", statusTxt);
			jsonObject.put("response", response);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("response",
				FYStringUtils.clearNull(FYJSONUtils.jsonObjectToJSON(jsonObject)));
		params.put("sign_type", "md5");
		params.put("developer", FYDeviceInfo.getDeviceModel());
		// The signature is computed after every other key has been added, so it covers all of
		// them, and the "sign" key itself is added last.
		params.put("sign", FYSignUtils.sign(params, FYCoreConfigManager
                .getInstance().FY_GAME_APPKEY));
		String baseURL = FYDebuggerURLManager.getInstance().getBaseURL()
				+ "/sdkDebug/reportLog";
		// The reply is ignored, so a failed report is neither retried nor logged.
		mVolley.request(baseURL, params, new FYVolley.FYVolleyResponse() {

			@Override
			public void onResponse(boolean ok, String response, Map headers) {

			}
		});
	}

	private FYVolley mVolley = new FYVolley(1);

	/**
	 * Unlike send and sendVersion, this posts whether or not debugging is open.
	 */
	public void sendCheckReport(JSONArray sdkList, String gameVersionName) {
		/*
		 * app_id 应用id work_id 工单id game_version 游戏版本号 sdk_version sdk版本号
		 * channel_id 渠道号 os 操作系统（字符串） sdk_list
		 * sdk列表及版本信息 system_version 操作系统版本号
		 */
		Map params = new HashMap();
		params.put("app_id", FYCoreConfigManager.getInstance().FY_GAME_APPID);
		params.put("work_id",
                FYServerConfigManager.getInstance().getStartUpId());
		params.put("game_version", gameVersionName);
		params.put("sdk_version", version());
		params.put("channel_id",
				FYCoreConfigManager.getInstance().FY_GAME_CHANNELID);
		params.put("developer", FYDeviceInfo.getDeviceModel());
		params.put("os", "1");
		params.put("sdk_list", FYStringUtils.clearNull(sdkList.toString()));
		params.put("system_version", FYDeviceInfo.getOSVersion());
		params.put("net_type", FYNetworkUtils.networkType(FYAPP.getInstance()
				.getApplication()));
		params.put("sign_type", "md5");
		params.put("sign", FYSignUtils.sign(params, FYCoreConfigManager
                .getInstance().FY_GAME_APPKEY));
		String baseURL = FYDebuggerURLManager.getInstance().getBaseURL()
				+ "/sdkDebug/createSelfCheckReport";
		mVolley.request(baseURL, params, new FYVolley.FYVolleyResponse() {

			@Override
			public void onResponse(boolean ok, String response, Map headers) {
				if (ok) {
					JSONObject jsonObject = FYJSONUtils
							.jsonToJSONObject(response);
					if (jsonObject == null) {
						return;
					}
					// optInt returns 0 when "status" is missing or not numeric, so such a reply
					// counts as status "0".
					String status = String.valueOf(jsonObject.optInt("status"));
					if ("0".equals(status)) {
						FYDSelfcheck.getInstance().setCheck(true);
                        // Both server outcomes mark the self-check as no longer enabled, and only
                        // a "0" status marks it as passed.
                        FYDSelfcheck.getInstance().setEnable(false);
					} else {
						FYDSelfcheck.getInstance().setCheck(false);
                        FYDSelfcheck.getInstance().setEnable(false);
					}
				} else {
					// On a failed request only the check flag is cleared, and the enable flag
					// keeps its current value.
					FYDSelfcheck.getInstance().setCheck(false);
				}
			}
		});
	}

	public void sendVersion(final FYDebugerVersionInfo info) {
		if (!isOpenDebug()) {
			return;
		}
		Map params = new HashMap();
		params.put("app_id", FYCoreConfigManager.getInstance().FY_GAME_APPID);
		params.put("os", "1");
		params.put("sdk", info.getModule());
		params.put("version", info.getVerSion());
		params.put("sdk_version", version());
		// This payload carries no sign_type key, unlike the other two reports.
		params.put("sign", FYSignUtils.sign(params, FYCoreConfigManager
                .getInstance().FY_GAME_APPKEY));
		String baseURL = FYDebuggerURLManager.getInstance().getBaseURL()
				+ "/sdkDebug/updateGameSdkVersion";
		mVolley.request(baseURL, params, new FYVolley.FYVolleyResponse() {

			@Override
			public void onResponse(boolean ok, String response, Map headers) {

			}
		});

	}

	@Deprecated
	public void setDev(boolean dev) {
		this.isDev = dev;
		FYDebuggerURLManager.getInstance().setIsDev(dev);
	}

	@Deprecated
	public void setDevURLMap(Map urlMap) {
	}

	public void showDebugButton() {
		FYLog.d("打开悬浮球");
		FloatPopup.getInstance().show();
		// The click listener is reinstalled on every call. It starts the info activity from the
		// application context, which requires FLAG_ACTIVITY_NEW_TASK because no activity task is
		// involved.
		FloatPopup.getInstance().setOnClickListener(new FloatPopup.OnClickListener() {
			@Override
			public void onClick() {
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(FYAPP.getInstance().getApplication(), FYDebuggerInfoActivity.class);
				FYAPP.getInstance().getApplication().startActivity(intent);
			}
		});
		// Showing the button also clears the key-sequence buffer and stops the timer, so a matched
		// sequence does not linger.
		cleanCmds();
	}

	public void startCmdTimer() {
		startTimer();
	}

	public void stopTimer() {
		// Dropping the reference lets startTimer create a fresh timer, since it checks only for
		// null.
		if (timer != null) {
			timer.stop();
			timer = null;
		}
	}

	public String version() {
		return VERSION;
	}
}
