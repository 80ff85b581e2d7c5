/*
 * Submits a player's real-name data to the server and stores the resulting user on
 * FYANAddictionManager, where FYANLimitPayManager's payment gates read it. Input with neither age
 * nor birthday skips the request, and every server outcome without usable data stores an empty
 * user instead. A null info is the only case reported to the listener as a failure; all other
 * paths, network errors included, report success.
 */
package com.brivania.antiaddiction.manager;

import com.brivania.antiaddiction.listener.FYAntiAddictionListenerHolder;
import com.brivania.antiaddiction.model.FYANRealNameInfo;
import com.brivania.antiaddiction.model.FYANResponse;
import com.brivania.antiaddiction.model.FYANUser;
import com.brivania.antiaddiction.service.FYAntiActionHttpUtil;
import com.brivania.antiaddiction.service.LogService;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.utils.FYTimeUtils;
import com.brivania.core.volley.FYVolley;
import com.brivania.debuger.FYDebugger;
import com.brivania.debuger.model.FYDebuggerInfo;
import com.brivania.debuger.model.FYDebuggerLogInfo;

import java.util.Map;

import org.json.JSONObject;

public class FYANRealNameManager {
    /**
     * Last non-null info passed to isRealNameWtihInfo; addRealName does not set it.
     */
    private FYANRealNameInfo info;
    private FYANAddictionManager mAddictionManager;

    public FYANRealNameManager() {
        this.mAddictionManager = FYANAddictionManager.getInstance();
    }

    /**
     * On success the status is 0 and the message is always the fixed success text, so the message
     * argument only reaches the listener on failure, with status -1. Without a listener nothing is
     * reported or logged.
     */
    private void realNameCallBack(final boolean isSuccess, final String message) {
        final FYANResponse rep = new FYANResponse();
        if (isSuccess) {
            rep.setStatus(0);
            rep.setMessage("成功");
        } else {
            rep.setStatus(-1);
            rep.setMessage(message);
        }
        if (FYAntiAddictionListenerHolder.getInstence().getListener() != null) {
            LogService.init().eventId("11002").desc("回调-FYANRealNameCallback").addJsonExtra("callbackInfo", rep.toJSON()).report();
            FYAntiAddictionListenerHolder.getInstence().getListener().fyanRealNameCallback(rep);
            logDebugger("FYANRealNameCallback", rep.toJSON(), "", rep.getMessage());
            sendDebugger("FYANRealNameCallback", rep.toJSON(), "", "success", rep.getMessage());
        }
    }

    /**
     * Entry point for the lookup; a null info is reported as a failure and nothing else happens.
     */
    public void addRealName(final FYANRealNameInfo info) {
        if (info == null) {
            realNameCallBack(false, "info为空");
            return;
        }
        // Counts as empty only when both age and birthday are empty; either one alone is enough to
        // send the request.
        if (isEmptyThird(info)) {
            LogService.init().eventId("11003").desc("设置实名信息-没有获取到实名信息-默认为空").report();
            FYANUser user = FYANUser.createEmptyUser();
            mAddictionManager.setUser(user);
            realNameCallBack(true, "没有获取到实名信息");
        } else {
            FYAntiActionHttpUtil.getInstance().addRealName(info, new FYVolley.FYVolleyResponse() {
                @Override
                public void onResponse(boolean res, String response, Map headers) {
                    // Each failure branch below stores a fresh empty user, replacing any user from
                    // an earlier lookup, and still reports success. Only the text passed to
                    // realNameCallBack differs, and that text is discarded on success.
                    if (!res) {
                        LogService.init().eventId("11003").desc("设置实名信息-网络连接失败-默认为空").report();
                        FYANUser user = FYANUser.createEmptyUser();
                        mAddictionManager.setUser(user);
                        realNameCallBack(true, "网络请求失败");
                    } else if (FYStringUtils.isEmpty(response)) {
                        LogService.init().eventId("11003").desc("设置实名信息-服务端返回为空-默认为空").report();
                        FYANUser user = FYANUser.createEmptyUser();
                        mAddictionManager.setUser(user);
                        realNameCallBack(true, "服务端返回为空");
                    } else {
                        JSONObject jsonObject = FYJSONUtils.jsonToJSONObject(response);
                        if (jsonObject == null) {
                            LogService.init().eventId("11003").desc("设置实名信息-服务端返回失败-默认为空").addExtra("response", FYStringUtils.clearNull(response)).report();
                            FYANUser user = FYANUser.createEmptyUser();
                            mAddictionManager.setUser(user);
                            realNameCallBack(true, FYStringUtils.clearNull(response));
                            return;
                        }
                        // Status is read with optInt, so a missing or non-numeric status becomes 0
                        // and takes this branch.
                        if ("0".equals(String.valueOf(jsonObject.optInt("status")))) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data == null) {
                                LogService.init().eventId("11003").desc("设置实名信息-服务端返回失败-默认为空").addExtra("response", FYStringUtils.clearNull(response)).report();
                                FYANUser user = FYANUser.createEmptyUser();
                                mAddictionManager.setUser(user);
                                realNameCallBack(true, "");
                                return;
                            }
                            LogService.init().eventId("11003").desc("设置实名信息-服务端返回成功").addJsonExtra("response", FYStringUtils.clearNull(response)).report();
                            // Each field is read with optInt, so a missing one becomes 0. The
                            // three flags are converted to text and passed to
                            // FYStringUtils.isEnable.
                            int age = data.optInt("age");
                            boolean isAdult = FYStringUtils.isEnable(String.valueOf(data.optInt("is_adult")));
                            boolean isWhiteList = FYStringUtils.isEnable(String.valueOf(data.optInt("is_white_list")));
                            boolean isAgeLimit = FYStringUtils.isEnable(String.valueOf(data.optInt("is_age_limit")));
                            // The open id comes from the submitted info, not from the response.
                            FYANUser user = new FYANUser(age, isAdult, info.getOpenId(), isWhiteList, isAgeLimit);
                            mAddictionManager.setUser(user);
                            realNameCallBack(true, FYStringUtils.clearNull(response));
                        } else {
                            LogService.init().eventId("11003").desc("设置实名信息-服务端返回失败-默认为空").addJsonExtra("response", FYStringUtils.clearNull(response)).report();
                            FYANUser user = FYANUser.createEmptyUser();
                            mAddictionManager.setUser(user);
                            realNameCallBack(true, FYStringUtils.clearNull(response));
                        }
                    }
                }
            });
        }
    }

    private void logDebugger(String method, String params, String message, String status) {
        FYDebuggerLogInfo logInfo = new FYDebuggerLogInfo();
        logInfo.setModule("antiaddiction");
        logInfo.setMethod(method);
        logInfo.setMessage(message);
        logInfo.setStatus(status);
        logInfo.setParams(params);
        logInfo.setTime(FYTimeUtils.getDate());
        FYDebugger.getInstance().log(logInfo);
        FYLog.d("SDK:FYAntiAddiction>>" + "antiaddiction " + ">>method:" + method + ">>message:" + message);
    }

    private void sendDebugger(String method, String params, String message, String status, String statusText) {
        FYDebuggerInfo debuggerInfo = new FYDebuggerInfo();
        debuggerInfo.setSdk("combine");
        debuggerInfo.setModule("antiaddiction");
        debuggerInfo.setMethod(method);
        debuggerInfo.setParams(params);
        debuggerInfo.setUrl("");
        debuggerInfo.setMessage(message);
        debuggerInfo.setStatus(status);
        debuggerInfo.setStatusText(statusText);
        FYDebugger.getInstance().send(debuggerInfo);
    }

    /**
     * Looks only at identity age and birthday and needs a non-null info.
     */
    public boolean isEmptyThird(FYANRealNameInfo info) {
        return FYStringUtils.isEmpty(info.getIdentityAge()) && FYStringUtils.isEmpty(info.getIdentityBirthday());
    }

    /**
     * Rejects null with a failure callback, then remembers info and runs the same flow as
     * addRealName, whose own null check cannot trigger from here.
     */
    public void isRealNameWtihInfo(FYANRealNameInfo info) {
        if (info == null) {
            realNameCallBack(false, "info为空");
            return;
        }
        this.info = info;
        addRealName(info);
    }

}
