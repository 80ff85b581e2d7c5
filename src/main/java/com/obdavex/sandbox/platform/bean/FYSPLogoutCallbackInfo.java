package com.obdavex.sandbox.platform.bean;

/**
 * 登出结果：与初始化结果同样只有状态和提示信息
 */
public class FYSPLogoutCallbackInfo extends FYSPInitCallbackInfo {
}
