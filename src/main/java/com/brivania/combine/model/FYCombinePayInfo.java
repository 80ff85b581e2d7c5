/*
 * Holds the player, server, goods and order details for one payment request as plain strings.
 * Setters store values unchanged with no validation, and every getter passes its field through
 * FYStringUtils.clearNull before returning it.
 */
package com.brivania.combine.model;

import com.brivania.core.utils.FYStringUtils;

/**
 * 支付信息
 */
public class FYCombinePayInfo {
    // 玩家ID（游戏内ID）
    private String playerId;
    // 玩家名字
    private String playerName;
    // 玩家等级
    private String playerLevel;
    // 服务器ID
    private String serverId;
    // 服务器名字
    private String serverName;
    // 商品ID
    private String goodsId;
    // 商品名字
    private String goodsName;
    // 支付金额，单位分
    private String payAmount;
    // 游戏订单号
    private String gameOrderId;
    // VIP等级
    private String vipLevel;
    // 签名类型
    private String paySignType;
    // 支付成功回调地址
    private String notifyURL;

    public String getPlayerId() {
        return FYStringUtils.clearNull(playerId);
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getPlayerName() {
        return FYStringUtils.clearNull(playerName);
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    /**
     * Level, VIP level and server ID are strings too, so a value such as "10" is never checked as
     * a number.
     */
    public String getPlayerLevel() {
        return FYStringUtils.clearNull(playerLevel);
    }

    public void setPlayerLevel(String playerLevel) {
        this.playerLevel = playerLevel;
    }

    public String getServerId() {
        return FYStringUtils.clearNull(serverId);
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return FYStringUtils.clearNull(serverName);
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getGoodsId() {
        return FYStringUtils.clearNull(goodsId);
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return FYStringUtils.clearNull(goodsName);
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    /**
     * Returns the amount in cents as text, e.g. "600" for 6.00; no numeric parsing or range check
     * happens here.
     */
    public String getPayAmount() {
        return FYStringUtils.clearNull(payAmount);
    }

    /**
     * Accepts any string; nothing here converts it or checks that it is a whole number of cents.
     */
    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    /**
     * The game's own order number is kept as given, so uniqueness across requests is up to the
     * caller.
     */
    public String getGameOrderId() {
        return FYStringUtils.clearNull(gameOrderId);
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    public String getVipLevel() {
        return FYStringUtils.clearNull(vipLevel);
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    /**
     * The sign type is stored verbatim; this class neither computes nor checks any signature.
     */
    public String getPaySignType() {
        return FYStringUtils.clearNull(paySignType);
    }

    public void setPaySignType(String paySignType) {
        this.paySignType = paySignType;
    }

    /**
     * The callback address goes through clearNull like every other field, and no URL format is
     * enforced.
     */
    public String getNotifyURL() {
        return FYStringUtils.clearNull(notifyURL);
    }

    public void setNotifyURL(String notifyURL) {
        this.notifyURL = notifyURL;
    }
}
