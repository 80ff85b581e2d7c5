package com.obdavex.sandbox.platform.bean;

/**
 * 支付结果：与初始化结果同样只有状态和提示信息
 */
public class FYSPPayCallbackInfo extends FYSPInitCallbackInfo {
}
