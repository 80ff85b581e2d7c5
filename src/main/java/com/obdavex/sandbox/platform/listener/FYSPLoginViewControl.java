/*
 * The login and auto-login dialogs implement it and treat status 0 as success.
 */
package com.obdavex.sandbox.platform.listener;

import com.obdavex.sandbox.platform.bean.FYSPResponse;

/**
 * 登录、注册、用户详情页面接收请求结果
 */
public interface FYSPLoginViewControl {

    void loginCallBack(FYSPResponse response);
}
