/*
 * Builds one line of text per account type from FYSPBindUserInfo, and its back button returns to
 * the portrait user center through FYSPUserPortraitDialog.switchPage.
 */
package com.obdavex.sandbox.platform.page;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivania.core.utils.FYResUtils;
import com.obdavex.sandbox.platform.bean.FYSPBindUserInfo;

/**
 * 用户中心的绑定页：各账号的绑定状态
 */
public class FYSPBindDialog extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(FYResUtils.getLayoutId("fysp_bind_dialog"), container, false);
        FYSPBindUserInfo bind = FYSPBindUserInfo.getInstence();
        // names and states are parallel arrays, with index i of one pairing with index i of the
        // other, so a new account type needs an entry in both at the same position.
        String[] names = {"手机", "QQ", "微信", "Google", "Facebook", "TapTap"};
        String[] states = {bind.getPhoneStatus(), bind.getQqStatus(), bind.getWetChatStatus(),
                bind.getGpStatus(), bind.getFbStatus(), bind.getTaptapStatus()};
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            // Only the exact status "1" counts as bound, and any other value, including "", shows
            // as unbound; for example, a QQ status of "1" gives "QQ：已绑定".
            text.append(names[i]).append("：").append("1".equals(states[i]) ? "已绑定" : "未绑定").append('\n');
        }
        ((TextView) view.findViewById(FYResUtils.getId("tv_bind"))).setText(text.toString().trim());
        view.findViewById(FYResUtils.getId("btn_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FYSPUserPortraitDialog.switchPage("RealBackPortraitCenter");
            }
        });
        return view;
    }
}
