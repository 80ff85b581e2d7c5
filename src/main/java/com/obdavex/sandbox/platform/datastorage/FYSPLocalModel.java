/*
 * Keeps the local login state and reacts to a finished login. setLoginInfo first saves the user
 * through FYSPUserDataStorage, whose saved record is what isExistAutoLoginUser checks later. Then,
 * only when a platform listener is registered, it picks a real-name step from the user's
 * certification value and the server's certification setting, reports the event, and sends a
 * status-0 login callback. The health popup takes its text from FYSPHealthTextManager, which a
 * separate request fills during init.
 */
package com.obdavex.sandbox.platform.datastorage;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdavex.sandbox.platform.api.ISPLocalModel;
import com.obdavex.sandbox.platform.app.Navigater;
import com.obdavex.sandbox.platform.bean.FYSPInitServerConfig;
import com.obdavex.sandbox.platform.bean.FYSPLoginCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPLoginUserInfo;
import com.obdavex.sandbox.platform.bean.FYSPUserInfo;
import com.obdavex.sandbox.platform.listener.FYSPListenerHolder;
import com.obdavex.sandbox.platform.manager.FYSPHealthTextManager;
import com.obdavex.sandbox.platform.manager.FYSPRealNameManager;
import com.obdavex.sandbox.platform.page.FYSPRealNameTip;
import com.obdavex.sandbox.platform.service.LogService;
import org.apache.commons.text.StringEscapeUtils;
import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.widget.FYOverBigPopDialog;

import java.util.List;

public class FYSPLocalModel implements ISPLocalModel {
    private List<FYSPUserInfo> historyUsers;
    public static FYSPLocalModel getInstance(){
        if(mLocalModel == null){
            mLocalModel = new FYSPLocalModel();
        }
        return mLocalModel;
    }

    private static FYSPLocalModel mLocalModel;

    private SharedPreferences sp;
    private FYSPLocalModel(){
        if(sp == null){
            sp = FYAPP.getInstance().getApplication().getSharedPreferences("FYSPPlatform", Context.MODE_PRIVATE);
        }
    }

    @Override
    public boolean isExistAutoLoginUser(){
        // Any non-empty saved record counts as an auto-login user. clearLoginInfo writes an empty
        // string, so after it this returns false.
        return !(FYStringUtils.isEmpty(FYSPUserDataStorage.getInstance().getAllUser()));
    }

    private void showRealNameTip(String age){
        try {
            // A null or non-numeric age throws here and is caught below, so no popup appears. Only
            // 0 to 17 reach the dialog: "17" shows it, while "18" or "-1" do not.
            int ageNumber = Integer.valueOf(age);
            if(ageNumber >= 0 && ageNumber < 18){
                LogService.init().eventId("13008").desc("健康提示弹窗").report();
                // Unescapes Java-style escapes in the text that the init health request stored.
                String heathText =StringEscapeUtils.unescapeJava(FYSPHealthTextManager.getInstance().getHeathText());

                FYSPRealNameTip tip = new FYSPRealNameTip();
                tip.setType("FY_OVER_BIG_DIALOG");
                tip.setTitleSize(16);
                tip.setTitleColor("#ff333333");
                tip.setContentLeft(true);
                tip.setHtml(true);
                tip.setTitleStr("健康提示");
                tip.setIsmCancelHide(true);
                tip.setContentStr(heathText);
                tip.setmSureColor("#ff1d67fa");
                tip.setmSureStr("确定");
                tip.setContentSize(14);
                // Both handlers are empty, so neither button triggers anything further from this
                // class.
                tip.setOnContinueCancelClick(new FYOverBigPopDialog.OnContinueCancelClick() {

                    public void onCancelClicked(String cbkStr) {

                    }

                    public void onContinueClicked(String cbkStr) {

                    }
                });
                // Uses whichever activity is on top. Any failure in showing falls into the empty
                // catch.
                tip.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
            }

        } catch (Exception e) {
        }
    }

    @Override
    public void setLoginInfo(FYSPLoginUserInfo info,boolean isAutoLogin) {
        // Saved before everything else, so the record exists for the next auto-login check even
        // when no listener is registered.
        FYSPUserDataStorage.getInstance().saveUser(info);
        String age =  info.getAge();
        String enableCertification = FYSPInitServerConfig.getInstance().getEnableCertification();
        if (FYSPListenerHolder.getInstence().getListener() != null) {
            FYSPLoginCallbackInfo loginCallbackInfo = new FYSPLoginCallbackInfo();
            loginCallbackInfo.setStatus(0);
            // Concatenating with "" turns a null id or token into the text "null".
            loginCallbackInfo.setUserId(info.getUserId() + "");
            loginCallbackInfo.setToken(info.getToken() + "");

            loginCallbackInfo.setAge(info.getAge());

            String userID = info.getUserId();

            // Only the first matching branch runs. "2" with certification "1" goes to
            // doTwoRealName, and "-1" with "1" goes to FYSPRealNameManager. Otherwise a non-auto
            // login with "0", "1" or "-1" gets the age tip; for example, "-1" with certification
            // "0" lands there.
            if ("2".equals(info.getIsCertificate()) && "1".equals(enableCertification)) {
                Navigater.doTwoRealName();
            } else if ("-1".equals(info.getIsCertificate())  && "1".equals(enableCertification)) {
                FYSPRealNameManager.getInstance().loginRealName(userID, isAutoLogin);
            } else if (!isAutoLogin
                    && ("0".equals(info.getIsCertificate()) || "1".equals(info.getIsCertificate())
                    || "-1".equals(info.getIsCertificate()))) {
                showRealNameTip(age);
            }
            // The callback goes out right after the real-name step starts, not after that step
            // completes.
            LogService.init().eventId("13002").desc("回调-loginCallback").chain("login")
                    .addJsonExtra("callbackInfo", loginCallbackInfo.getParams()).report();
            FYSPListenerHolder.getInstence().getListener().loginCallback(loginCallbackInfo);
        }
    }


}
