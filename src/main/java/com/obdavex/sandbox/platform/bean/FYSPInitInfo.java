/*
 * Carries the game's init parameters and keeps FYSPPlatConfig in step with them. Every setter
 * stores its value locally and writes the same value into the FYSPPlatConfig singleton. As a
 * result, the latest setter call from any FYSPInitInfo object decides the shared value. getParams
 * turns a subset of the fields into a JSON string through FYJSONUtils.
 */
package com.obdavex.sandbox.platform.bean;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

public class FYSPInitInfo {

    // 游戏信息
    private String appId;// : "应用ID",
    private String appKey;// : "应用Key",
    private String channelId;// : "渠道ID",
    private String combineSDKVersion;// : "联运版本号",
    private String orientation;// : "游戏横竖屏，0竖屏，1横屏",

    public String getAppId() {
        return FYStringUtils.clearNull(appId);
    }

    public String getAppKey() {
        return FYStringUtils.clearNull(appKey);
    }

    public String getChannelId() {
        return FYStringUtils.clearNull(channelId);
    }

    public String getCombineSDKVersion() {
        return FYStringUtils.clearNull(combineSDKVersion);
    }

    public String getOrientation() {
        return FYStringUtils.clearNull(orientation);
    }

    /**
     * Builds a JSON string from appId, appKey, channelId and orientation, each read through its
     * clearNull getter. combineSDKVersion is stored and mirrored, but it is not included in this
     * output.
     */
    public String getParams() {
        Map<String, Object> mapOne = new HashMap<String, Object>();
        mapOne.put("appId", getAppId());
        mapOne.put("appKey", getAppKey());
        mapOne.put("channelId", getChannelId());
        mapOne.put("orientation", getOrientation());
        return FYJSONUtils.mapToJSON(mapOne);
    }

    /**
     * Writes through to FYSPPlatConfig, so afterwards this object and the shared config hold the
     * same appId. The other setters below do the same for their own field.
     */
    public void setAppId(String appId) {
        this.appId = appId;
        FYSPPlatConfig.getInstance().setAppId(appId);// 应用ID
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
        FYSPPlatConfig.getInstance().setAppKey(appKey);// 应用Key
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
        FYSPPlatConfig.getInstance().setChannelId(channelId);// 渠道ID
    }

    public void setCombineSDKVersion(String combineSDKVersion) {
        this.combineSDKVersion = combineSDKVersion;
        FYSPPlatConfig.getInstance().setCombineSDKVersion(combineSDKVersion);// 联运版本号
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
        FYSPPlatConfig.getInstance().setOrientation(orientation);// 游戏横竖屏，0竖屏，1横屏
    }

}
