/*
 * Implements the platform's public actions: init, login, logout, pay, real-name, account switch
 * and user center. doInit registers the listener in FYSPListenerHolder and keeps initInfo and
 * listener for later retries. It then sends two requests: the channel config, whose fields go into
 * FYSPInitServerConfig and whose outcome sets FYSPStatusManager's init status, and the health text
 * that FYSPLocalModel's popup reads. login opens no login dialog until that init status is true;
 * it shows a retry dialog instead, which can loop through initLoginService until success or until
 * the user closes it. Login and logout results reach the caller through the holder's listener.
 */
package com.obdavex.sandbox.platform.manager;

import android.content.Intent;
import android.os.Bundle;

import com.obdavex.sandbox.platform.activity.FYSPUserCenterActivity;
import com.obdavex.sandbox.platform.api.IFYSPAction;
import com.obdavex.sandbox.platform.app.Navigater;
import com.obdavex.sandbox.platform.bean.FYSPInitCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPInitInfo;
import com.obdavex.sandbox.platform.bean.FYSPInitServerConfig;
import com.obdavex.sandbox.platform.bean.FYSPLoginUserInfo;
import com.obdavex.sandbox.platform.bean.FYSPLogoutCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPPayInfo;
import com.obdavex.sandbox.platform.bean.FYSPUsercenterData;
import com.obdavex.sandbox.platform.datastorage.FYSPLocalModel;
import com.obdavex.sandbox.platform.datastorage.FYSPUserDataStorage;
import com.obdavex.sandbox.platform.listener.FYSPListenerHolder;
import com.obdavex.sandbox.platform.listener.FYSPPlatformListener;
import com.obdavex.sandbox.platform.page.FYSPAutoLoginDialog;
import com.obdavex.sandbox.platform.page.FYSPLoginDialog;
import com.obdavex.sandbox.platform.page.FYSPPayDialog;
import com.obdavex.sandbox.platform.service.FYSPPlatformHttpUtil;
import com.obdavex.sandbox.platform.service.LogService;
import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;
import com.brivania.core.widget.FYImageViewPoPDialog;
import com.brivania.core.widget.FYSmallPoPDialog;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FYSPActionManager implements IFYSPAction{

    /**
     * Fallback run when the user closes the retry dialog. It fetches the config once more and
     * records success or failure in the init status, but shows nothing and never calls the
     * listener, so a failure leaves login blocked until login() reopens the dialog. An unparsable
     * body or missing data returns without touching the status.
     */
    private void initLoginServiceWithoutRetry(FYSPInitInfo initInfo, FYSPPlatformListener listener) {
        // 查询渠道配置信息
        FYSPPlatformHttpUtil.getInstance().userConfig(new FYVolley.FYVolleyResponse() {
            public void onResponse(boolean success, String re, Map headers) {
                if(success){
                    JSONObject jsonData = FYJSONUtils.jsonToJSONObject(re);
                    if (jsonData == null) {
                        return;
                    }
                    // optInt gives 0 for a missing or non-numeric status, so a response without a
                    // status field is treated as success.
                    String status = String.valueOf(jsonData.optInt("status"));
                    if ("0".equals(status)) {
                        JSONObject cfgData = jsonData.optJSONObject("data");
                        if (cfgData == null) {
                            return;
                        }
                        FYSPStatusManager.getInstance().setInitStatus(true);

                        String trialTime = String.valueOf(cfgData.optInt("trial_time"));

                        JSONArray gameSection = cfgData
                                .optJSONArray("game_section");

                        String enableRegister = String.valueOf(cfgData.optInt("enable_regist"));
                        String appIssued = String.valueOf(cfgData.optInt("app_issued"));
                        // Defaults apply when a field is missing. For {"status":0,"data":{}} the
                        // results are trial time "0", interval "60", bind debug "0",
                        // anti-addiction "0" and certification "1", which FYSPLocalModel reads as
                        // certification enabled.
                        String onlineReportInterval = String.valueOf(cfgData.optInt("online_report_interval",60));
                        String enableBindDebug = String.valueOf(cfgData.optInt("enable_bind_debug",0));
                        String isAntiAddiction = String.valueOf(cfgData.optInt("is_anti_addiction",0));
                        String enableCertification = String.valueOf(cfgData.optInt("enable_certification",1));

                        FYSPInitServerConfig.getInstance().setEnableBindDebug(enableBindDebug);
                        FYSPInitServerConfig.getInstance().setTrialTime(trialTime);
                        FYSPInitServerConfig.getInstance().setGameSection(gameSection);
                        FYSPInitServerConfig.getInstance().setEnableRegister(enableRegister);

                        FYSPInitServerConfig.getInstance().setAppIssued(appIssued);

                        FYSPInitServerConfig.getInstance().setOnlineReportInterval(onlineReportInterval);

                        //是否开启实名认证
                        FYSPInitServerConfig.getInstance().setEnableCertification(enableCertification);

                        FYSPInitServerConfig.getInstance().setIsAntiAddiction(isAntiAddiction);

                    } else {
                        FYSPStatusManager.getInstance().setInitStatus(false);
                    }
                }else{
                    FYSPStatusManager.getInstance().setInitStatus(false);
                }
            }
        });

    }

    /**
     * Retry path behind the dialog's retry button. It parses like the other fetches, but every
     * failure (transport error, unparsable body, non-zero status or missing data) reopens the
     * retry dialog. Success stores the config without calling the listener.
     */
    private void initLoginService(final FYSPInitInfo initInfo, final FYSPPlatformListener listener) {
        // 查询渠道配置信息
        FYSPPlatformHttpUtil.getInstance().userConfig(new FYVolley.FYVolleyResponse() {
            public void onResponse(boolean success, String re, Map headers) {
                if(success){
                    JSONObject jsonData = FYJSONUtils.jsonToJSONObject(re);
                    if (jsonData == null) {

                        showInitDialog(initInfo,listener);
                        return;
                    }
                    String status = String.valueOf(jsonData.optInt("status"));
                    if ("0".equals(status)) {
                        JSONObject cfgData = jsonData.optJSONObject("data");
                        if (cfgData == null) {

                            showInitDialog(initInfo,listener);
                            return;
                        }
                        FYSPStatusManager.getInstance().setInitStatus(true);

                        String trialTime = String.valueOf(cfgData.optInt("trial_time"));

                        JSONArray gameSection = cfgData
                                .optJSONArray("game_section");

                        String enableRegister = String.valueOf(cfgData.optInt("enable_regist"));
                        String appIssued = String.valueOf(cfgData.optInt("app_issued"));
                        String onlineReportInterval = String.valueOf(cfgData.optInt("online_report_interval",60));
                        String enableBindDebug = String.valueOf(cfgData.optInt("enable_bind_debug",0));
                        String isAntiAddiction = String.valueOf(cfgData.optInt("is_anti_addiction",0));
                        String enableCertification = String.valueOf(cfgData.optInt("enable_certification",1));
                        FYSPInitServerConfig.getInstance().setEnableBindDebug(enableBindDebug);
                        FYSPInitServerConfig.getInstance().setTrialTime(trialTime);
                        FYSPInitServerConfig.getInstance().setGameSection(gameSection);
                        FYSPInitServerConfig.getInstance().setEnableRegister(enableRegister);

                        FYSPInitServerConfig.getInstance().setAppIssued(appIssued);

                        FYSPInitServerConfig.getInstance().setOnlineReportInterval(onlineReportInterval);

                        //是否开启实名认证
                        FYSPInitServerConfig.getInstance().setEnableCertification(enableCertification);

                        FYSPInitServerConfig.getInstance().setIsAntiAddiction(isAntiAddiction);

                    } else {
                        FYSPStatusManager.getInstance().setInitStatus(false);
                        showInitDialog(initInfo,listener);
                    }
                }else{
                    FYSPStatusManager.getInstance().setInitStatus(false);

                    showInitDialog(initInfo,listener);
                }
            }
        });

    }


    /**
     * Returns silently when initInfo or listener is null, so login() shows nothing before doInit
     * has stored them. Retry runs initLoginService, which may reopen this dialog, and close runs
     * the no-dialog fetch once.
     */
    private void showInitDialog(final FYSPInitInfo initInfo, final FYSPPlatformListener listener){
        if(initInfo == null){
            return;
        }
        if(listener ==null){
            return;
        }
        FYImageViewPoPDialog tip = new FYImageViewPoPDialog();
        tip.setTitleHide(true);
        tip.setIsmCancelHide(false);
        tip.setContentStr("加载失败，请重试");
        tip.setContentColor("#ff333333");
        tip.setContentSize(14);
        tip.setmSureStr("重试");
        tip.setmSureSize(14);
        tip.setIsmCancelHide(false);
        tip.setmCancelStr("关闭");

        tip.setOnContinueCancelClick(new FYSmallPoPDialog.OnContinueCancelClick() {
            public void onCancelClicked(String message) {
                initLoginServiceWithoutRetry(initInfo,listener);
            }

            public void onContinueClicked(String message) {
                initLoginService(initInfo,listener);
            }
        });

        // A failed show, for example with no usable top activity, is swallowed and the user sees
        // no dialog.
        try{
            tip.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
        }catch (Exception e){

        }
    }
    /**
     * Kept from doInit so that login() can offer the retry dialog later. In this class initInfo is
     * only checked for null.
     */
    private FYSPInitInfo initInfo;
    private FYSPPlatformListener listener;
    @Override
    public void doInit(final FYSPInitInfo initInfo, final FYSPPlatformListener listener) {
        final FYSPInitCallbackInfo initCallbackInfo = new FYSPInitCallbackInfo();
        this.initInfo = initInfo;
        this.listener = listener;
        // Registered before the null check, so a null listener is stored as well; FYSPLocalModel
        // and logout then skip their callbacks.
        FYSPListenerHolder.getInstence().setListener(listener);

        // With no listener, neither the config nor the health text is requested, and the init
        // status keeps its previous value.
        if (listener != null) {

            // 查询渠道配置信息
            FYSPPlatformHttpUtil.getInstance().userConfig(new FYVolley.FYVolleyResponse() {

                public void onResponse(boolean success, String re, Map headers) {
                    if(success){
                        JSONObject jsonData = FYJSONUtils.jsonToJSONObject(re);
                        if (jsonData == null) {
                            // Every outcome reports status 0 to initCallback, and only the
                            // missing-data and non-zero-status branches add the server message.
                            // The status alone therefore does not separate success from failure.
                            initCallbackInfo.setStatus(0);
                            listener.initCallback(initCallbackInfo);
                            LogService.init().eventId("13002").desc("回调-initCallback")
                                    .addJsonExtra("callbackInfo",initCallbackInfo.getParams()).report();
                            return;
                        }
                        String message = jsonData.optString("message");
                        String status = String.valueOf(jsonData.optInt("status"));
                        if ("0".equals(status)) {
                            JSONObject cfgData = jsonData.optJSONObject("data");
                            if (cfgData == null) {
                                initCallbackInfo.setStatus(0);
                                initCallbackInfo.setMessage(FYStringUtils.clearNull(message));
                                listener.initCallback(initCallbackInfo);
                                LogService.init().eventId("13002").desc("回调-initCallback")
                                        .addJsonExtra("callbackInfo",initCallbackInfo.getParams()).report();
                                return;
                            }
                            FYSPStatusManager.getInstance().setInitStatus(true);

                            String trialTime = String.valueOf(cfgData.optInt("trial_time"));

                            JSONArray gameSection = cfgData
                                    .optJSONArray("game_section");

                            String enableRegister = String.valueOf(cfgData.optInt("enable_regist"));
                            String appIssued = String.valueOf(cfgData.optInt("app_issued"));
                            String onlineReportInterval = String.valueOf(cfgData.optInt("online_report_interval",60));
                            String enableBindDebug = String.valueOf(cfgData.optInt("enable_bind_debug",0));
                            FYSPInitServerConfig.getInstance().setEnableBindDebug(enableBindDebug);

                            String isAntiAddiction = String.valueOf(cfgData.optInt("is_anti_addiction",0));
                            String enableCertification = String.valueOf(cfgData.optInt("enable_certification",1));

                            // The callback fires after the init status and bind-debug are set, but
                            // before the trial time, game section, register, issue, interval,
                            // anti-addiction and certification values are stored. A listener that
                            // reads FYSPInitServerConfig synchronously inside initCallback still
                            // sees the old values for those.
                            initCallbackInfo.setStatus(0);
                            listener.initCallback(initCallbackInfo);

                            FYSPInitServerConfig.getInstance().setTrialTime(trialTime);
                            FYSPInitServerConfig.getInstance().setGameSection(gameSection);
                            FYSPInitServerConfig.getInstance().setEnableRegister(enableRegister);

                            FYSPInitServerConfig.getInstance().setAppIssued(appIssued);

                            FYSPInitServerConfig.getInstance().setOnlineReportInterval(onlineReportInterval);

                            FYSPInitServerConfig.getInstance().setIsAntiAddiction(isAntiAddiction);

                            //是否开启实名认证
                            FYSPInitServerConfig.getInstance().setEnableCertification(enableCertification);
                            LogService.init().eventId("13002").desc("回调-initCallback")
                                    .addJsonExtra("callbackInfo",initCallbackInfo.getParams()).report();

                        } else {
                            FYSPStatusManager.getInstance().setInitStatus(false);
                            initCallbackInfo.setStatus(0);
                            initCallbackInfo.setMessage(message);
                            listener.initCallback(initCallbackInfo);
                            LogService.init().eventId("13002").desc("回调-initCallback")
                                    .addJsonExtra("callbackInfo",initCallbackInfo.getParams()).report();
                        }
                    }else{
                        FYSPStatusManager.getInstance().setInitStatus(false);
                        initCallbackInfo.setStatus(0);
                        listener.initCallback(initCallbackInfo);
                        LogService.init().eventId("13002").desc("回调-initCallback")
                                .addJsonExtra("callbackInfo",initCallbackInfo.getParams()).report();
                    }

                }

            });
            // Runs alongside the config request. The title is stored only on success with status 0
            // and a data object; otherwise the health text is left untouched and nothing is
            // retried.
            FYSPPlatformHttpUtil.getInstance().copywritingGetContent("health",new FYVolley.FYVolleyResponse() {
                @Override
                public void onResponse(boolean success, String re, Map headers) {
                    if(success){
                        JSONObject jsonObject = FYJSONUtils.jsonToJSONObject(re);
                        if(jsonObject == null){
                            return;
                        }
                        if("0".equals(String.valueOf(jsonObject.optInt("status")))){
                            JSONObject data =  jsonObject.optJSONObject("data");
                            if(data == null){
                                return;
                            }
                            String title = data.optString("title");
                            FYSPHealthTextManager.getInstance().setHeathText(title);
                        }
                    }
                }
            });


        }

    }

    /**
     *  渠道账号是否实名
     *  true:实名
     *  false:未实名
     */
    @Override
    public boolean isRealName() {
        // Only "-1" counts as not real-named; null or any other value returns true.
        if ("-1".equals(FYSPLoginUserInfo.getInstence().getIsCertificate())) {
            return false;
        }
        return true;
    }

    @Override
    public void login() {

        // Until a config fetch has succeeded, login shows the retry dialog instead of a login
        // dialog.
        if(!FYSPStatusManager.getInstance().isInitStatus()){
            showInitDialog(initInfo,listener);
            return;
        }

        // A saved record picks the auto-login dialog, and an empty one (as after logout) picks the
        // regular login dialog.
        boolean existAutoLogin = FYSPLocalModel.getInstance().isExistAutoLoginUser();
        // Errors while showing are swallowed, so login can end without any dialog.
        try {
            if (existAutoLogin) {
                // 自动登陆弹窗
                FYSPAutoLoginDialog autoLoginDialog = new FYSPAutoLoginDialog();
                if (!autoLoginDialog.isAdded()) {
                    autoLoginDialog.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
                }
            } else {
                // 自定义登录弹窗
                FYSPLoginDialog loginDialog = new FYSPLoginDialog();
                if (!loginDialog.isAdded()) {
                    loginDialog.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
                }
            }
        } catch (Exception e) {
        }

    }


    @Override
    public void logout() {
        // logout 之前需要调用接口通知他们下线。
        String token = FYSPLoginUserInfo.getInstence().getToken();
        String userId = FYSPLoginUserInfo.getInstence().getUserId();
        // The server is told only when both token and userId are non-empty, and its response is
        // ignored.
        if (!FYStringUtils.isEmpty(token) && !FYStringUtils.isEmpty(userId)) {
            FYSPPlatformHttpUtil.getInstance().logout(userId, token,
                    new FYVolley.FYVolleyResponse() {
                        public void onResponse(boolean success, String re, Map headers) {

                        }

                    });
        }
        // Local state is cleared and the callback sent at once, without waiting for the server
        // call. When no listener is registered, neither the in-memory user nor the saved record is
        // cleared.
        if (FYSPListenerHolder.getInstence().getListener() != null) {
            FYSPLoginUserInfo.getInstence().clearUserInfo();
            FYSPUserDataStorage.getInstance().clearLoginInfo();

            FYSPLogoutCallbackInfo logoutCallbackInfo = new FYSPLogoutCallbackInfo();
            logoutCallbackInfo.setStatus(0);
            FYSPListenerHolder.getInstence().getListener().logoutCallback(logoutCallbackInfo);
        }
    }

    @Override
    public void pay(FYSPPayInfo payInfo) {
        // payInfo is read before the try block, so a null payInfo throws to the caller.
        String amount = payInfo.getPayAmount();
        String productName = payInfo.getProductName();
        String productID = payInfo.getProductId();
        String orderID = payInfo.getOrderId();
        String notifyUrl = payInfo.getNotifyUrl();
        FYSPPayDialog pay = new FYSPPayDialog();
        // The five values reach the dialog as string arguments under these keys, and a null getter
        // result is stored as null.
        Bundle bundle = new Bundle();
        bundle.putString("amount", amount);
        bundle.putString("productName", productName);
        bundle.putString("productId", productID);
        bundle.putString("orderId", orderID);
        bundle.putString("notifyUrl", notifyUrl);
        pay.setArguments(bundle);
        try {
            if (!pay.isAdded()) {
                pay.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void realName() {
        // A user who is not logged in is sent to the account-switch flow instead of the real-name
        // page.
        if (!FYSPLoginUserInfo.getInstence().isLogin()) {
            switchAccount();
            return;
        }
        Navigater.doRealName();


    }

    @Override
    public void switchAccount() {
        Navigater.doSWLogin();
    }

    @Override
    public void userCenter(FYSPUsercenterData usercenterData) {
        // Unlike login and pay, this is not wrapped in try, so any exception from getting the top
        // activity or starting the activity reaches the caller.
        if(FYSPLoginUserInfo.getInstence().isLogin()){
            Intent intent = new Intent(FYAPP.getInstance().getTopActivity(),
                   FYSPUserCenterActivity.class);
            FYAPP.getInstance().getTopActivity().startActivity(intent);
        }else{
            switchAccount();
        }
    }
}
