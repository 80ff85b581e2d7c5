package com.brivania.antiaddiction.listener;

import com.brivania.antiaddiction.model.FYANResponse;

/**
 * 防沉迷回调
 */
public interface FYAntiAddictionListener {
    /** 防沉迷时间回调 */
    void fyanTimeOutCallback(FYANResponse response);

    /** 限制支付回调 */
    void fyanLimitPayCallback(FYANResponse response);

    /** 实名信息回调 */
    void fyanRealNameCallback(FYANResponse response);
}
