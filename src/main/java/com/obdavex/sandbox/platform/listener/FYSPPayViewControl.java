/*
 * A single callback that delivers the pay request's FYSPResponse to the pay page.
 */
package com.obdavex.sandbox.platform.listener;

import com.obdavex.sandbox.platform.bean.FYSPResponse;

/**
 * 支付页面接收请求结果
 */
public interface FYSPPayViewControl {

    void payCallBack(FYSPResponse response);
}
