/*
 * Declares one method per platform result, each with its own info type; the logout and pay types
 * only rename the init type's status and message. FYSPListenerHolder keeps the instance for the
 * pages.
 */
package com.obdavex.sandbox.platform.listener;

import com.obdavex.sandbox.platform.bean.FYSPInitCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPLoginCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPLogoutCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPPayCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPRealnameCallbackInfo;

/**
 * 游戏实现的回调，doInit 时传入
 */
public interface FYSPPlatformListener {

    void initCallback(FYSPInitCallbackInfo info);

    void loginCallback(FYSPLoginCallbackInfo info);

    void logoutCallback(FYSPLogoutCallbackInfo info);

    void payCallback(FYSPPayCallbackInfo info);

    void realnameCallback(FYSPRealnameCallbackInfo info);
}
