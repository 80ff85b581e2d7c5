/*
 * Order details for one payment request. getParams turns them into a JSON string through
 * FYJSONUtils. There is no shared instance, so each order gets its own object.
 */
package com.obdavex.sandbox.platform.bean;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

public class FYSPPayInfo {
    private String notifyUrl;// : "回调地址,开发者自己服务器地址",
    private String orderId;// : "订单号订单号，不能重复获取",
    /**
     * Amount in yuan, kept as a string; it is not parsed or checked here.
     */
    private String payAmount;// : "订单金额, 单位元",
    private String productId;// : "商品ID号",
    private String productName;// : "商品的名称",

    public FYSPPayInfo() {
        super();
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getOrderId() {
        return FYStringUtils.clearNull(orderId);
    }

    /**
     * Serializes payAmount, orderId, productId and notifyUrl, and leaves productName out.
     * notifyUrl and payAmount come from raw getters, so an unset one goes into the map as null.
     * orderId and productId pass through clearNull.
     */
    public String getParams() {
        Map<String, Object> mapOne = new HashMap<String, Object>();
        mapOne.put("payAmount", getPayAmount());
        mapOne.put("orderId", getOrderId());
        mapOne.put("productId", getProductId());
        mapOne.put("notifyUrl", getNotifyUrl());
        return FYJSONUtils.mapToJSON(mapOne);
    }


    public String getPayAmount() {
        return payAmount;
    }

    public String getProductId() {
        return FYStringUtils.clearNull(productId);
    }

    public String getProductName() {
        return FYStringUtils.clearNull(productName);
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

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
