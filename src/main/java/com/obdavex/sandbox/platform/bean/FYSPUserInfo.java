package com.obdavex.sandbox.platform.bean;

/**
 * 历史登录账号
 */
public class FYSPUserInfo {
}
