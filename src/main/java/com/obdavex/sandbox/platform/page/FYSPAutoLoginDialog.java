package com.obdavex.sandbox.platform.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;
import com.obdavex.sandbox.platform.app.Navigater;
import com.obdavex.sandbox.platform.bean.FYSPResponse;
import com.obdavex.sandbox.platform.datastorage.FYSPLocalModel;
import com.obdavex.sandbox.platform.datastorage.FYSPUserDataStorage;
import com.obdavex.sandbox.platform.listener.FYSPLoginViewControl;
import com.obdavex.sandbox.platform.manager.FYSPLoginManager;
import com.obdavex.sandbox.platform.util.FYSPCountDownUtil;

import org.json.JSONObject;

/**
 * 自动登录弹窗：用上次登录的账号登录（游客无密码），可切换账号
 */
public class FYSPAutoLoginDialog extends FYSPBaseDialog implements FYSPLoginViewControl {

    private String mPassWord = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(FYResUtils.getLayoutId("fysp_auto_login_dialog"), container, false);
        JSONObject user = FYJSONUtils.jsonToJSONObject(FYSPUserDataStorage.getInstance().getAllUser());
        final String userName = user == null ? "" : user.optString("username");
        mPassWord = user == null ? "" : user.optString("password");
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
                if (!isAdded()) {
                    return;
                }
                if (FYStringUtils.isEmpty(mPassWord)) {
                    FYSPLoginManager.getInstance().userFastLogin(FYSPAutoLoginDialog.this);
                } else {
                    FYSPLoginManager.getInstance().userLogin(userName, mPassWord, FYSPAutoLoginDialog.this);
                }
            }
        }).setMillisInFuture(1000).start();
        return view;
    }

    @Override
    public void loginCallBack(FYSPResponse response) {
        if (response.getStatus() != 0) {
            switchLogin();
            return;
        }
        FYSPLocalModel.getInstance().setLoginInfo(FYSPLoginDialog.fillLoginUser(response, mPassWord), true);
        dismissAllowingStateLoss();
    }

    private void switchLogin() {
        dismissAllowingStateLoss();
        Navigater.doSWLogin();
    }
}
