/*
 * Gives Java and Unity callers one entry point to the anti-addiction module. doInit stores the
 * listener in FYAntiAddictionListenerHolder, registers with the debugger, pulls the server config
 * and starts the timer in FYANAddictionManager; the managers later answer through that held
 * listener. isRealNameWtihInfo, getCountAmountWithInfo, isCanPlay and timeoutCallBack each report
 * an 11001 event through LogService before delegating to a manager. bridgeDoInit and
 * bridgeCallFunc adapt named callbacks and JSON strings to those same methods. onStart and onStop
 * forward only to FYANAddictionManager.
 */
package com.brivania.antiaddiction;

import com.brivania.antiaddiction.listener.FYAntiAddictionBridgeCallback;
import com.brivania.antiaddiction.listener.FYAntiAddictionListener;
import com.brivania.antiaddiction.listener.FYAntiAddictionListenerHolder;
import com.brivania.antiaddiction.manager.FYANAddictionManager;
import com.brivania.antiaddiction.manager.FYANLimitPayManager;
import com.brivania.antiaddiction.manager.FYANRealNameManager;
import com.brivania.antiaddiction.manager.FYANServerConfigManager;
import com.brivania.antiaddiction.model.FYANLimitPayInfo;
import com.brivania.antiaddiction.model.FYANRealNameInfo;
import com.brivania.antiaddiction.model.FYANResponse;
import com.brivania.antiaddiction.service.LogService;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.debuger.FYDebugger;
import com.brivania.debuger.model.FYDMethodInfo;
import com.brivania.debuger.model.FYDRegistModuleInfo;
import com.brivania.debuger.model.FYDRegistVersionInfo;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 防沉迷入口：初始化(后台配置、计时器)、实名信息、是否可玩、支付限制、防沉迷时间回调。
 * 每次调用经LogService以11001上报。
 */
public class FYAntiAddiction {

    /**
     * Taken from the config manager's FLAG, so name() and that manager report the same identifier.
     */
    public static final String FYAntiAddictionName = FYANServerConfigManager.FLAG;
    public static final String FYAntiAddictionVersion = "3.3.52";

    private static FYAntiAddiction instance;

    private FYAntiAddiction() {
    }

    public static FYAntiAddiction getInstance() {
        if (instance == null) {
            instance = new FYAntiAddiction();
        }
        return instance;
    }

    /**
     * 初始化：保存回调，向调试器注册，拉取后台配置（失败时进入重试队列），启动计时器
     */
    public void doInit(FYAntiAddictionListener listener) {
        // On a null listener, only the error is reported: no listener is stored, no debugger
        // registration, no config fetch and no timer start.
        if (listener == null) {
            LogService.init().eventId("11001").level("error").desc("调用-doInit").addExtra("message", "listener为空").report();
            return;
        }
        LogService.init().eventId("11001").desc("调用-doInit").report();
        // Stored before the config fetch and timer start, so the holder already has it when those
        // steps run.
        FYAntiAddictionListenerHolder.getInstence().setListener(listener);
        registDebugger();
        FYANServerConfigManager.getInstance().configFromServer();
        FYANAddictionManager.getInstance().startTimer();
    }

    /** 设置实名信息，结果经fyanRealNameCallback回调 */
    public void isRealNameWtihInfo(FYANRealNameInfo info) {
        // A null info is logged with an empty params string and is still passed on; each call uses
        // a new FYANRealNameManager, unlike the singletons used elsewhere.
        LogService.init().eventId("11001").desc("调用-isRealNameWtihInfo").addJsonExtra("params", info == null ? "" : info.getParams()).report();
        new FYANRealNameManager().isRealNameWtihInfo(info);
    }

    /** 支付限制判断，结果经fyanLimitPayCallback回调 */
    public void getCountAmountWithInfo(FYANLimitPayInfo info) {
        LogService.init().eventId("11001").desc("调用-getCountAmountWithInfo").addJsonExtra("params", info == null ? "" : info.getParams()).report();
        FYANLimitPayManager.getInstance().getCountAmountWithInfo(info);
    }

    /** 是否可玩，取值见FYANAddictionManager */
    public int isCanPlay() {
        LogService.init().eventId("11001").desc("调用-isCanPlay").report();
        // Returns the manager's value unchanged; bridgeCallFunc turns it into a decimal string, so
        // a value of 1 reaches Unity as "1".
        return FYANAddictionManager.getInstance().isCanPlay();
    }

    /** 主动获取防沉迷时间，经fyanTimeOutCallback回调 */
    public void timeoutCallBack() {
        LogService.init().eventId("11001").desc("调用-timeoutCallBack").report();
        FYANAddictionManager.getInstance().timeoutCallBack();
    }

    public void onStart() {
        FYANAddictionManager.getInstance().onStart();
    }

    public void onStop() {
        FYANAddictionManager.getInstance().onStop();
    }

    public String name() {
        return FYAntiAddictionName;
    }

    public String version() {
        return FYAntiAddictionVersion;
    }

    /**
     * Unity初始化：每个回调以其名称转给callback，内容为响应的JSON
     */
    public void bridgeDoInit(String param, final FYAntiAddictionBridgeCallback callback) {
        // Each listener method forwards response.toJSON() under a fixed callback name, the same
        // names registDebugger lists.
        doInit(new FYAntiAddictionListener() {
            @Override
            public void fyanTimeOutCallback(FYANResponse response) {
                callback.callback("FYANTimeOutCallback", response.toJSON());
            }

            @Override
            public void fyanLimitPayCallback(FYANResponse response) {
                callback.callback("FYANLimitPayCallback", response.toJSON());
            }

            @Override
            public void fyanRealNameCallback(FYANResponse response) {
                callback.callback("FYANRealNameCallback", response.toJSON());
            }
        });
    }

    /**
     * Unity调用：funcName为本类方法名，param为对应模型getParams()的JSON
     */
    public String bridgeCallFunc(String funcName, String param) {
        // When the parse gives null, an empty object is used, so each optString below yields an
        // empty string.
        JSONObject json = FYJSONUtils.jsonToJSONObject(param);
        if (json == null) {
            json = new JSONObject();
        }
        // Dispatch is by exact method name. Only isCanPlay returns a value here; the other names,
        // and any unknown name, return the empty string, and their results arrive later through
        // the listener.
        if ("isRealNameWtihInfo".equals(funcName)) {
            FYANRealNameInfo info = new FYANRealNameInfo();
            // A missing key becomes an empty string rather than null, so the model never holds
            // null from this path.
            info.setOpenId(json.optString("openId"));
            info.setUnionId(json.optString("unionId"));
            info.setIdentityBirthday(json.optString("identityBirthday"));
            info.setIdentityAge(json.optString("identityAge"));
            info.setScene(json.optString("scene"));
            isRealNameWtihInfo(info);
        } else if ("getCountAmountWithInfo".equals(funcName)) {
            FYANLimitPayInfo info = new FYANLimitPayInfo();
            info.setOpenId(json.optString("openId"));
            info.setAmount(json.optString("amount"));
            info.setPlayerId(json.optString("playerId"));
            info.setServerId(json.optString("serverId"));
            info.setExtra(json.optString("extra"));
            getCountAmountWithInfo(info);
        } else if ("isCanPlay".equals(funcName)) {
            return String.valueOf(isCanPlay());
        } else if ("timeoutCallBack".equals(funcName)) {
            timeoutCallBack();
        }
        return "";
    }

    /** 向调试器注册防沉迷模块及其回调 */
    private void registDebugger() {
        // Module id antiaddiction plus the three callback names bridgeDoInit sends, so the
        // debugger can label those callbacks.
        FYDRegistModuleInfo moduleInfo = new FYDRegistModuleInfo();
        moduleInfo.setModule("antiaddiction");
        moduleInfo.setModuleName("防沉迷");
        moduleInfo.setVersion(FYAntiAddictionVersion);
        ArrayList<FYDMethodInfo> callbacks = new ArrayList<FYDMethodInfo>();
        callbacks.add(new FYDMethodInfo("FYANRealNameCallback", "实名信息回调"));
        callbacks.add(new FYDMethodInfo("FYANLimitPayCallback", "限制支付回调"));
        callbacks.add(new FYDMethodInfo("FYANTimeOutCallback", "防沉迷时间回调"));
        moduleInfo.setCallbackMethods(callbacks);
        FYDebugger.getInstance().registModule(moduleInfo);

        // Version registration is separate from module registration but uses the same module id.
        FYDRegistVersionInfo versionInfo = new FYDRegistVersionInfo();
        versionInfo.setModule("antiaddiction");
        versionInfo.setVerSion(FYAntiAddictionVersion);
        versionInfo.setLanguage("java");
        FYDebugger.getInstance().registVersion(versionInfo);
    }
}
