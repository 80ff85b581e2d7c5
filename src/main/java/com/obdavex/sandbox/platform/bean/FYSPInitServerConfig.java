/*
 * Single shared store for settings that come from the server, plus settings that are given locally
 * or defaulted. All are strings except gameSection, which is a JSONArray. The constructor is
 * private, so getInstance is the only way to reach it; it creates the object on first use and
 * returns the same one afterwards. Each field keeps the default shown until a setter replaces it.
 */
package com.obdavex.sandbox.platform.bean;

import com.brivania.core.utils.FYStringUtils;

import org.json.JSONArray;

public class FYSPInitServerConfig {

	private static FYSPInitServerConfig instance;

	// 服务端配置
	private String enableCertification;// : "是否开启实名认证，0关闭，1开启",
	/**
	 * Trial play window in seconds, kept as a string. The 3600 default is one hour and holds until
	 * the server value is set.
	 */
	private String trialTime = "3600";// : "试玩允许时间(秒)",
	private String isAntiAddiction;// : "是否开启防沉迷，0关闭，1开启",
	private JSONArray gameSection;

	// 本地赋值或者默认配置
	private String enableRegister = "1";// : "开启注册入口(默认值开启)",
	private String appIssued = "1";// : "发行(默认值)",
	private String onlineReportInterval = "60";// : "在线时长上报间隔(默认值60)",
	private String enableBindDebug = "0";// : "调试时是否强制绑定(默认值0)",

	private FYSPInitServerConfig() {
	}

	public static FYSPInitServerConfig getInstance() {
		if (instance == null) {
			instance = new FYSPInitServerConfig();
		}

		return instance;
	}

	public String getAppIssued() {
		return FYStringUtils.clearNull(appIssued);
	}

	/**
	 * Returns the raw field, unlike most getters here, so a null passed to the setter comes back
	 * as null. getOnlineReportInterval behaves the same way.
	 */
	public String getEnableBindDebug() {
		return enableBindDebug;
	}

	public String getEnableCertification() {
		return FYStringUtils.clearNull(enableCertification);
	}

	public String getEnableRegister() {
		return FYStringUtils.clearNull(enableRegister);
	}

	/**
	 * Null until setGameSection is called. The same array reference is returned, so a caller that
	 * changes the array changes what this store holds.
	 */
	public JSONArray getGameSection() {
		return gameSection;
	}

	public String getIsAntiAddiction() {
		return FYStringUtils.clearNull(isAntiAddiction);
	}

	public String getOnlineReportInterval() {
		return onlineReportInterval;
	}

	public String getTrialTime() {
		return FYStringUtils.clearNull(trialTime);
	}

	public void setAppIssued(String appIssued) {
		this.appIssued = appIssued;

	}

	public void setEnableBindDebug(String enableBindDebug) {
		this.enableBindDebug = enableBindDebug;

	}

	public void setEnableCertification(String enableCertification) {
		this.enableCertification = enableCertification;

	}

	public void setEnableRegister(String enableRegister) {
		this.enableRegister = enableRegister;

	}

	public void setGameSection(JSONArray gameSection) {
		this.gameSection = gameSection;

	}

	public void setIsAntiAddiction(String isAntiAddiction) {
		this.isAntiAddiction = isAntiAddiction;

	}

	public void setOnlineReportInterval(String onlineReportInterval) {
		this.onlineReportInterval = onlineReportInterval;

	}

	public void setTrialTime(String trialTime) {
		this.trialTime = trialTime;

	}
}
