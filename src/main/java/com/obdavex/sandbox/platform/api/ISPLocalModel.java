/*
 * setLoginInfo's flag tells whether the login came from the automatic path or from a manual one.
 */
package com.obdavex.sandbox.platform.api;

import com.obdavex.sandbox.platform.bean.FYSPLoginUserInfo;

/**
 * 本地登录数据：是否有可自动登录的账号，登录成功后的保存与回调
 */
public interface ISPLocalModel {

    boolean isExistAutoLoginUser();

    void setLoginInfo(FYSPLoginUserInfo info, boolean isAutoLogin);
}
