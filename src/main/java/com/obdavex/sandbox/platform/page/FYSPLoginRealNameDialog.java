/*
 * Collects a real name and an ID number and sends them through FYSPRealNameActionManager. On a
 * status 0 answer it stores the age on the current user, reports event 13002, hands a realname
 * result with age and birthday to the game's listener and finishes the host activity. A failed
 * answer leaves the page open, and when "isForce" is "1" the close button is hidden, so it cannot
 * end the page.
 */
package com.obdavex.sandbox.platform.page;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;
import com.obdavex.sandbox.platform.bean.FYSPLoginUserInfo;
import com.obdavex.sandbox.platform.bean.FYSPRealnameCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPResponse;
import com.obdavex.sandbox.platform.listener.FYSPListenerHolder;
import com.obdavex.sandbox.platform.listener.FYSPRealNameViewControl;
import com.obdavex.sandbox.platform.manager.FYSPRealNameActionManager;
import com.obdavex.sandbox.platform.service.LogService;
import com.obdavex.sandbox.platform.util.FYSPToastUtil;

/**
 * 实名认证页（FYSPRealNameActivity）：isForce 为 "1" 时不可关闭，isTwoRealName 为 "1" 时提示重新认证
 */
public class FYSPLoginRealNameDialog extends Fragment implements FYSPRealNameViewControl, View.OnClickListener {

    private EditText mRealName;
    private EditText mIdCard;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(FYResUtils.getLayoutId("fysp_realname_dialog"), container, false);
        mRealName = (EditText) view.findViewById(FYResUtils.getId("et_real_name"));
        mIdCard = (EditText) view.findViewById(FYResUtils.getId("et_id_card"));
        view.findViewById(FYResUtils.getId("btn_submit")).setOnClickListener(this);
        View close = view.findViewById(FYResUtils.getId("btn_close"));
        close.setOnClickListener(this);
        Bundle args = getArguments();
        // Missing arguments behave as if neither flag were set.
        if (args != null && "1".equals(args.getString("isForce"))) {
            close.setVisibility(View.GONE);
        }
        if (args != null && "1".equals(args.getString("isTwoRealName"))) {
            ((TextView) view.findViewById(FYResUtils.getId("tv_title"))).setText("实名信息需重新认证");
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == FYResUtils.getId("btn_submit")) {
            String realName = mRealName.getText().toString().trim();
            String idCard = mIdCard.getText().toString().trim();
            // Both fields are trimmed, so blank input shows a toast and sends nothing.
            if (FYStringUtils.isEmpty(realName) || FYStringUtils.isEmpty(idCard)) {
                FYSPToastUtil.show("请输入姓名和身份证号");
                return;
            }
            FYSPRealNameActionManager.getInstance().setIsCertificate(realName, idCard, this);
        } else {
            close();
        }
    }

    @Override
    public void realNameCallBack(FYSPResponse response) {
        if (response.getStatus() != 0) {
            return;
        }
        // The same age string goes to both the current user and the game's result.
        String age = String.valueOf(response.getDataValue("age"));
        FYSPLoginUserInfo.getInstence().setAge(age);
        FYSPRealnameCallbackInfo callbackInfo = new FYSPRealnameCallbackInfo();
        callbackInfo.setStatus(0);
        callbackInfo.setAge(age);
        callbackInfo.setBirthday(String.valueOf(response.getDataValue("birthday")));
        // Reported before the game's listener is called, with the result's JSON attached as an
        // extra.
        LogService.init().eventId("13002").desc("回调-realnameCallback").addJsonExtra("callbackInfo", callbackInfo.getParams()).report();
        // The result reaches the game through the listener kept in FYSPListenerHolder.
        FYSPListenerHolder.getInstence().getListener().realnameCallback(callbackInfo);
        close();
    }

    protected void close() {
        // Ends the whole host activity, not only this fragment.
        getActivity().finish();
    }
}
