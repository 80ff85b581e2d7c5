/*
 * Shows the last saved user's name, waits one second on the shared countdown timer, then logs in
 * again: user_type "1" goes through fast login, the same call the guest button uses, and any other
 * type sets the saved id and token on FYSPLoginUserInfo and fetches user details. The answer comes
 * back in loginCallBack, which saves the login as automatic and closes the dialog, or on failure
 * falls back to the manual login dialog. The switch button takes that fallback at once.
 */
package com.obdavex.sandbox.platform.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYResUtils;
import com.obdavex.sandbox.platform.app.Navigater;
import com.obdavex.sandbox.platform.bean.FYSPLoginUserInfo;
import com.obdavex.sandbox.platform.bean.FYSPResponse;
import com.obdavex.sandbox.platform.datastorage.FYSPLocalModel;
import com.obdavex.sandbox.platform.datastorage.FYSPUserDataStorage;
import com.obdavex.sandbox.platform.listener.FYSPLoginViewControl;
import com.obdavex.sandbox.platform.manager.FYSPLoginManager;
import com.obdavex.sandbox.platform.util.FYSPCountDownUtil;

import org.json.JSONObject;

/**
 * 自动登录弹窗：用上次登录的账号登录（游客按设备号，账号用户凭保存的token，不存密码），可切换账号
 */
public class FYSPAutoLoginDialog extends FYSPBaseDialog implements FYSPLoginViewControl {

    /**
     * Kept in fields because the timer and loginCallBack need them after onCreateView returns.
     */
    private String mToken = "";
    private String mUserType = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(FYResUtils.getLayoutId("fysp_auto_login_dialog"), container, false);
        // If no saved JSON object is found, every value below becomes "", and the timer still
        // fires with an empty id.
        JSONObject user = FYJSONUtils.jsonToJSONObject(FYSPUserDataStorage.getInstance().getAllUser());
        final String userName = user == null ? "" : user.optString("username");
        final String userId = user == null ? "" : user.optString("user_id");
        mToken = user == null ? "" : user.optString("token");
        mUserType = user == null ? "" : user.optString("user_type");
        ((TextView) view.findViewById(FYResUtils.getId("tv_user"))).setText(userName + " 登录中…");
        view.findViewById(FYResUtils.getId("btn_switch")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchLogin();
            }
        });
        FYSPCountDownUtil.getCountDownTimer().setFinishDelegate(new FYSPCountDownUtil.FinishDelegate() {
            @Override
            public void onFinish() {
                // The timer can fire after the dialog has been dismissed, for example by the
                // switch button; this check stops a login for a page that is no longer attached.
                if (!isAdded()) {
                    return;
                }
                if ("1".equals(mUserType)) {
                    FYSPLoginManager.getInstance().userFastLogin(FYSPAutoLoginDialog.this);
                } else {
                    FYSPLoginUserInfo.getInstence().setUserId(userId);
                    FYSPLoginUserInfo.getInstence().setToken(mToken);
                    FYSPLoginManager.getInstance().userDetail(userId, FYSPAutoLoginDialog.this);
                }
            }
        }).setMillisInFuture(1000).start();
        return view;
    }

    @Override
    public void loginCallBack(FYSPResponse response) {
        // For a non-guest, a failed detail fetch also clears the id and token set just before, so
        // the manual login starts with no current user.
        if (response.getStatus() != 0) {
            if (!"1".equals(mUserType)) {
                FYSPLoginUserInfo.getInstence().clearUserInfo();
            }
            switchLogin();
            return;
        }
        if (!"1".equals(mUserType)) {
            // 用户详情不含token和用户类型，沿用保存的
            response.setDataValue("token", mToken);
            response.setDataValue("user_type", mUserType);
        }
        // Passing "" stores no password for an automatic login, and true marks the login as
        // automatic.
        FYSPLocalModel.getInstance().setLoginInfo(FYSPLoginDialog.fillLoginUser(response, ""), true);
        dismissAllowingStateLoss();
    }

    private void switchLogin() {
        dismissAllowingStateLoss();
        Navigater.doSWLogin();
    }
}
