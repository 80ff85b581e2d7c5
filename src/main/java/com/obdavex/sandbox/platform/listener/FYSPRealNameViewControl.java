/*
 * The real-name page implements it and acts only on status 0.
 */
package com.obdavex.sandbox.platform.listener;

import com.obdavex.sandbox.platform.bean.FYSPResponse;

/**
 * 实名页面接收请求结果
 */
public interface FYSPRealNameViewControl {

    void realNameCallBack(FYSPResponse response);
}
