/*
 * Shows the user-center home page. On creation it wires four buttons and requests the current
 * user's details; loginCallBack then fills the texts from the answer. The same answer writes six
 * bind-status flags into the shared FYSPBindUserInfo singleton, where other pages can read them.
 * The real-name and bind buttons change pages through switchPage, which FYSPUserRealNameDialog
 * also calls to come back here. Switch-account asks for confirmation first, and close finishes the
 * hosting activity.
 */
package com.obdavex.sandbox.platform.page;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivania.core.utils.FYResUtils;
import com.obdavex.sandbox.platform.FYSandboxPlatform;
import com.obdavex.sandbox.platform.app.Navigater;
import com.obdavex.sandbox.platform.bean.FYSPBindUserInfo;
import com.obdavex.sandbox.platform.bean.FYSPLoginUserInfo;
import com.obdavex.sandbox.platform.bean.FYSPResponse;
import com.obdavex.sandbox.platform.bean.FYSPUserCenterInfo;
import com.obdavex.sandbox.platform.listener.FYSPLoginViewControl;
import com.obdavex.sandbox.platform.manager.FYSPLoginManager;
import com.obdavex.sandbox.platform.manager.FYSPUseCenterManagerLisenHoder;
import com.obdavex.sandbox.platform.swtichaacounttip.FYSPSwitchAccountTip;

/**
 * 用户中心首页：用户详情、实名状态，实名、绑定、切换账号、关闭
 */
public class FYSPUserPortraitDialog extends Fragment implements FYSPLoginViewControl, View.OnClickListener {

    /**
     * Filled from the detail answer; an isCertificate value of "-1" marks a user without real-name
     * verification.
     */
    private final FYSPUserCenterInfo mUserCenterInfo = new FYSPUserCenterInfo();
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(FYResUtils.getLayoutId("fysp_user_portrait"), container, false);
        for (String id : new String[]{"btn_realname", "btn_bind", "btn_switch", "btn_close"}) {
            mView.findViewById(FYResUtils.getId(id)).setOnClickListener(this);
        }
        // The request goes out each time the view is created, after mView is set, because its
        // answer is written into mView by loginCallBack.
        FYSPLoginManager.getInstance().userDetail(FYSPLoginUserInfo.getInstence().getUserId(), this);
        return mView;
    }

    @Override
    public void loginCallBack(FYSPResponse response) {
        // On a failed detail request the layout keeps its inflated texts and the real-name button
        // keeps its default visibility.
        if (response.getStatus() != 0) {
            return;
        }
        FYSPBindUserInfo bind = FYSPBindUserInfo.getInstence();
        bind.setQqStatus(String.valueOf(response.getDataValue("is_qq_bind")));
        bind.setWetChatStatus(String.valueOf(response.getDataValue("is_wechat_bind")));
        bind.setPhoneStatus(String.valueOf(response.getDataValue("is_mobile_bind")));
        bind.setGpStatus(String.valueOf(response.getDataValue("is_google_bind")));
        bind.setFbStatus(String.valueOf(response.getDataValue("is_facebook_bind")));
        bind.setTaptapStatus(String.valueOf(response.getDataValue("is_taptap_bind")));
        mUserCenterInfo.setIdNoUserName(String.valueOf(response.getDataValue("idNoUserName")));
        mUserCenterInfo.setAge(String.valueOf(response.getDataValue("age")));
        mUserCenterInfo.setIsCertificate(String.valueOf(response.getDataValue("isCertificate")));
        // Only exactly "-1" counts as unverified; any other value shows 已实名 and hides the
        // real-name button.
        boolean unverified = "-1".equals(mUserCenterInfo.getIsCertificate());
        // The user id is taken straight from the answer and is not stored in mUserCenterInfo.
        setText("tv_user_id", "用户ID：" + response.getDataValue("user_id"));
        setText("tv_user_name", "姓名：" + mUserCenterInfo.getIdNoUserName());
        setText("tv_realname_state", unverified ? "未实名" : "已实名");
        setText("tv_age", "年龄：" + mUserCenterInfo.getAge());
        mView.findViewById(FYResUtils.getId("btn_realname")).setVisibility(unverified ? View.VISIBLE : View.GONE);
    }

    private void setText(String id, String text) {
        ((TextView) mView.findViewById(FYResUtils.getId(id))).setText(text);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == FYResUtils.getId("btn_realname")) {
            switchPage("portraitRealName");
        } else if (id == FYResUtils.getId("btn_bind")) {
            switchPage("portraitBind");
        } else if (id == FYResUtils.getId("btn_switch")) {
            // On confirmation, continue finishes the activity, logs out of the platform and opens
            // the login flow, in that order; cancel does nothing here.
            FYSPSwitchAccountTip tip = new FYSPSwitchAccountTip();
            Bundle bundle = new Bundle();
            bundle.putString("title", "切换账号");
            bundle.putString("content", "确定退出当前账号并切换其他账号？");
            bundle.putString("btntitle", "确定");
            tip.setArguments(bundle);
            tip.setOnContinueCancelClick(new FYSPSwitchAccountTip.OnContinueCancelClick() {
                @Override
                public void onContinueClicked() {
                    getActivity().finish();
                    FYSandboxPlatform.getInstance().logout();
                    Navigater.doSWLogin();
                }

                @Override
                public void onCancelClicked() {
                }
            });
            tip.show(getFragmentManager(), "");
        } else {
            // The only other wired button is btn_close.
            getActivity().finish();
        }
    }

    /** 用户中心切换页面：portraitRealName、portraitBind、RealBackPortraitCenter */
    static void switchPage(String bindType) {
        // The page name goes into the bundle under the key bindType, for example "portraitBind"
        // for the bind page, and the bundle is handed to the listener registered in
        // FYSPUseCenterManagerLisenHoder.
        Bundle bundle = new Bundle();
        bundle.putString("bindType", bindType);
        FYSPUseCenterManagerLisenHoder.getInstence().getListener().managerSwitchFragment(bundle);
    }
}
