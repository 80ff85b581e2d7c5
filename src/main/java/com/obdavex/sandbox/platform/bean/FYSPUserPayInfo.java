/*
 * Holds a payment's callback address, its order id and its amount in yuan as strings. Each getter
 * passes its field through FYStringUtils.clearNull. Unlike FYSPPayInfo, it has no product fields
 * and no JSON conversion.
 */
package com.obdavex.sandbox.platform.bean;

import com.brivania.core.utils.FYStringUtils;

public class FYSPUserPayInfo {
    private String notifyUrl;// : "回调地址,开发者自己服务器地址",
    private String orderId;// : "订单号订单号，不能重复获取",
    private String payAmount; //:"金额（单位元）"

    public String getNotifyUrl() {
        return FYStringUtils.clearNull(this.notifyUrl);
    }

    public String getOrderId() {
        return FYStringUtils.clearNull(this.orderId);
    }

    public String getPayAmount() {
        return FYStringUtils.clearNull(this.payAmount);
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;

    }
}
