/*
 * Shared store of the game's identity and display settings, filled by the FYSPInitInfo setters.
 * Those setters write each value here as well as into their own fields. The private constructor
 * and lazy getInstance give a single instance, and its getters pass values through
 * FYStringUtils.clearNull.
 */
package com.obdavex.sandbox.platform.bean;

import com.brivania.core.utils.FYStorageUtils;
import com.brivania.core.utils.FYStringUtils;

public class FYSPPlatConfig {
	private static FYSPPlatConfig instance;
	private FYStorageUtils mStorageUtils = new FYStorageUtils();

	// 游戏信息
	private String appId;// : "应用ID",
	private String appKey;// : "应用Key",
	private String channelId;// : "渠道ID",
	private String combineSDKVersion;// : "联运版本号",
	private String orientation;// : "游戏横竖屏，0竖屏，1横屏"

	private FYSPPlatConfig() {

	}

	/**
	 * Creates the instance on first use and returns it from then on. Nothing here resets it, so
	 * values stay until the next set call.
	 */
	public static FYSPPlatConfig getInstance() {
		if (instance == null) {
			instance = new FYSPPlatConfig();
		}

		return instance;
	}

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

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setCombineSDKVersion(String combineSDKVersion) {
		this.combineSDKVersion = combineSDKVersion;

	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;

	}
}
