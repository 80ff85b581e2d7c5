/*
 * The sandbox platform's contract toward the game. doInit supplies the FYSPPlatformListener
 * through which init, login, logout, pay and realname results come back.
 */
package com.obdavex.sandbox.platform.api;

import com.obdavex.sandbox.platform.bean.FYSPInitInfo;
import com.obdavex.sandbox.platform.bean.FYSPPayInfo;
import com.obdavex.sandbox.platform.bean.FYSPUsercenterData;
import com.obdavex.sandbox.platform.listener.FYSPPlatformListener;

/**
 * 沙盒平台对外接口：初始化、登录、登出、切换账号、实名、支付、用户中心
 */
public interface IFYSPAction {

    void doInit(FYSPInitInfo initInfo, FYSPPlatformListener listener);

    void pay(FYSPPayInfo payInfo);

    void login();

    void logout();

    void switchAccount();

    void realName();

    boolean isRealName();

    void userCenter(FYSPUsercenterData data);
}
