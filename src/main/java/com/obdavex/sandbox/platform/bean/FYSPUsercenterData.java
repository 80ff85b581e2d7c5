/*
 * Holds the player's in-game profile (name, level, VIP level, player id, server id) in a shared
 * static instance. Fields start as "" and the getters return them raw.
 */
package com.obdavex.sandbox.platform.bean;

public class FYSPUsercenterData {
    private static FYSPUsercenterData user;
    private String playerName = "";
    private String playerLevel = "";
    private String vipLevel = "";
    private String playerId = "";
    private String serverId = "";

    /**
     * Creates the shared instance on the first call. If setUser later stores null, the next call
     * here builds a fresh instance with empty fields.
     */
    public static FYSPUsercenterData getInstence() {
        if (null == user) {
            user = new FYSPUsercenterData();
        }
        return user;
    }

    /**
     * Unlike getInstence, this never creates anything, so it returns null before the first
     * getInstence or setUser call.
     */
    public static FYSPUsercenterData getUser() {
        return user;
    }

    /**
     * Replaces the shared instance that both static getters return, and it accepts null.
     */
    public static void setUser(FYSPUsercenterData user) {
        FYSPUsercenterData.user = user;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getPlayerLevel() {
        return playerLevel;
    }

    public String getPlayerName() {
        return playerName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public void setPlayerLevel(String playerLevel) {
        this.playerLevel = playerLevel;

    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;

    }

    public void setServerId(String serverId) {
        this.serverId = serverId;

    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;

    }

}
