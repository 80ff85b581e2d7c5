/*
 * Sends the typed account and password, or a guest fast login, through FYSPLoginManager, which
 * answers in loginCallBack. On success, fillLoginUser copies the response into the shared
 * FYSPLoginUserInfo, and the result goes to FYSPLocalModel as a manual login before the dialog
 * closes. A failed response leaves the dialog open for another try, and the register link shows
 * only when the server config's enableRegister is "1".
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
import com.obdavex.sandbox.platform.bean.FYSPInitServerConfig;
import com.obdavex.sandbox.platform.bean.FYSPLoginUserInfo;
import com.obdavex.sandbox.platform.bean.FYSPResponse;
import com.obdavex.sandbox.platform.datastorage.FYSPLocalModel;
import com.obdavex.sandbox.platform.listener.FYSPLoginViewControl;
import com.obdavex.sandbox.platform.manager.FYSPLoginManager;
import com.obdavex.sandbox.platform.util.FYSPToastUtil;

/**
 * 登录弹窗：账号登录、游客登录、注册入口（服务端开启注册时显示）
 */
public class FYSPLoginDialog extends FYSPBaseDialog implements FYSPLoginViewControl, View.OnClickListener {

    private EditText mAccount;
    private EditText mPassword;
    /**
     * The password of the request in flight, kept for the callback and "" for a guest login; it is
     * separate from the mPassword field.
     */
    private String mPassWord = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(FYResUtils.getLayoutId("fysp_login_dialog"), container, false);
        mAccount = (EditText) view.findViewById(FYResUtils.getId("et_account"));
        mPassword = (EditText) view.findViewById(FYResUtils.getId("et_password"));
        view.findViewById(FYResUtils.getId("btn_login")).setOnClickListener(this);
        view.findViewById(FYResUtils.getId("btn_guest")).setOnClickListener(this);
        View register = view.findViewById(FYResUtils.getId("tv_register"));
        register.setOnClickListener(this);
        // Any value other than "1", including an empty one, hides the link.
        register.setVisibility("1".equals(FYSPInitServerConfig.getInstance().getEnableRegister()) ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == FYResUtils.getId("btn_login")) {
            // The account is trimmed, but the password is kept exactly as typed, so spaces in it
            // count.
            String userName = mAccount.getText().toString().trim();
            String password = mPassword.getText().toString();
            // Empty input stops here with a toast and sends no request.
            if (FYStringUtils.isEmpty(userName) || FYStringUtils.isEmpty(password)) {
                FYSPToastUtil.show("请输入账号和密码");
                return;
            }
            mPassWord = password;
            FYSPLoginManager.getInstance().userLogin(userName, password, this);
        } else if (id == FYResUtils.getId("btn_guest")) {
            // Reset so that a guest login never saves a password left from an earlier account
            // attempt.
            mPassWord = "";
            FYSPLoginManager.getInstance().userFastLogin(this);
        } else if (id == FYResUtils.getId("tv_register")) {
            dismissAllowingStateLoss();
            Navigater.doRegister();
        }
    }

    @Override
    public void loginCallBack(FYSPResponse response) {
        if (response.getStatus() != 0) {
            return;
        }
        FYSPLocalModel.getInstance().setLoginInfo(fillLoginUser(response, mPassWord), false);
        dismissAllowingStateLoss();
    }

    /** 登录结果写入当前用户；游客密码为空 */
    static FYSPLoginUserInfo fillLoginUser(FYSPResponse response, String passWord) {
        // Fills the object returned by FYSPLoginUserInfo.getInstence() and returns it, so the
        // auto-login and manual login paths write to the same user record.
        FYSPLoginUserInfo info = FYSPLoginUserInfo.getInstence();
        // The keys mix snake case ("user_id", "token", "user_type") with camel case
        // ("idNoUserName", "userName", "isCertificate"), and each must match the response data
        // exactly.
        info.setUserId(String.valueOf(response.getDataValue("user_id")));
        info.setToken(String.valueOf(response.getDataValue("token")));
        info.setAge(String.valueOf(response.getDataValue("age")));
        info.setIdNoUserName(String.valueOf(response.getDataValue("idNoUserName")));
        info.setUserName(String.valueOf(response.getDataValue("userName")));
        info.setIsCertificate(String.valueOf(response.getDataValue("isCertificate")));
        info.setUserType(String.valueOf(response.getDataValue("user_type")));
        info.setPassWord(passWord);
        return info;
    }
}
