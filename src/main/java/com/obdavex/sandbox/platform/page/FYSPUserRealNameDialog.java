/*
 * Reuses the login real-name page in the user center, where closing switches back to the
 * user-center home page.
 */
package com.obdavex.sandbox.platform.page;

/**
 * 用户中心的实名页：完成或返回后回到用户中心首页
 */
public class FYSPUserRealNameDialog extends FYSPLoginRealNameDialog {

    @Override
    protected void close() {
        FYSPUserPortraitDialog.switchPage("RealBackPortraitCenter");
    }
}
