/*
 * Collects an account and password and registers them through the login manager, which answers
 * through loginCallBack because this dialog is its login view control. Empty input is stopped with
 * a toast before any request is made. A status-0 answer, like the back button, dismisses this
 * dialog and reopens the login flow; a failed registration leaves the dialog as it is.
 */
package com.obdavex.sandbox.platform.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;
import com.obdavex.sandbox.platform.app.Navigater;
import com.obdavex.sandbox.platform.bean.FYSPResponse;
import com.obdavex.sandbox.platform.listener.FYSPLoginViewControl;
import com.obdavex.sandbox.platform.manager.FYSPLoginManager;
import com.obdavex.sandbox.platform.util.FYSPToastUtil;

/**
 * 注册弹窗：注册成功或返回后回到登录弹窗
 */
public class FYSPRegisterDialog extends FYSPBaseDialog implements FYSPLoginViewControl, View.OnClickListener {

    private EditText mAccount;
    private EditText mPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(FYResUtils.getLayoutId("fysp_register_dialog"), container, false);
        mAccount = (EditText) view.findViewById(FYResUtils.getId("et_account"));
        mPassword = (EditText) view.findViewById(FYResUtils.getId("et_password"));
        view.findViewById(FYResUtils.getId("btn_register")).setOnClickListener(this);
        view.findViewById(FYResUtils.getId("btn_back")).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == FYResUtils.getId("btn_register")) {
            // Only the account is trimmed; the password is sent exactly as typed.
            String userName = mAccount.getText().toString().trim();
            String password = mPassword.getText().toString();
            if (FYStringUtils.isEmpty(userName) || FYStringUtils.isEmpty(password)) {
                FYSPToastUtil.show("请输入账号和密码");
                return;
            }
            FYSPLoginManager.getInstance().userRegister(userName, password, this);
        } else {
            // Reached from btn_back, the only other button given this listener.
            backToLogin();
        }
    }

    @Override
    public void loginCallBack(FYSPResponse response) {
        if (response.getStatus() == 0) {
            backToLogin();
        }
    }

    /**
     * Shared by the back button and a successful registration: dismiss with state loss allowed,
     * then open the login flow.
     */
    private void backToLogin() {
        dismissAllowingStateLoss();
        Navigater.doSWLogin();
    }
}
