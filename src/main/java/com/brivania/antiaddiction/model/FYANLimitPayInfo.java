/*
 * Carries the fields of an anti-addiction pay-limit request and builds its JSON body. Callers fill
 * the fields through setters, then getParams passes openId, amount, playerId, serverId and extra
 * through FYStringUtils.clearNull and puts them into a map that FYJSONUtils.mapToJSON serializes.
 * uuid is held on the object but not written into the body, and the getters return the raw fields.
 */
package com.brivania.antiaddiction.model;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 防沉迷限制支付数据接口封装
 */
public class FYANLimitPayInfo {

    private String openId;//openId
    private String amount;//支付金额
    private String playerId;//角色id
    private String serverId;//游戏区服id
    private String extra;//扩展字段
    private String uuid;//请求的唯一标识

    public String getAmount() {
        return amount;
    }

    public String getExtra() {
        return extra;
    }

    public String getOpenId() {
        return openId;
    }

    /**
     * 限制支付信息参数封装
     */
    public String getParams() {
        // These keys become the JSON field names in the request body, so renaming one changes what
        // the server receives.
        Map params = new HashMap();
        params.put("openId", FYStringUtils.clearNull(openId));
        params.put("amount", FYStringUtils.clearNull(amount));
        params.put("playerId", FYStringUtils.clearNull(playerId));
        params.put("serverId", FYStringUtils.clearNull(serverId));
        params.put("extra", FYStringUtils.clearNull(extra));

        return FYJSONUtils.mapToJSON(params);
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
