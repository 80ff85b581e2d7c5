/*
 * Thin wrappers over AppLog. onInit configures and starts it, and the two event methods send a
 * JSON object holding one entry, keyed by idCardString with age as its value.
 */
package com.quavoza.tool;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.quavoza.SXDMainApplication;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class FYByteDanceAppLog {
	/**
	 * 防沉迷功能接入
	 *
	 * @param idCardString
	 * @param age
	 */
	public static void onGameAddiction (String idCardString, String age) {
		JSONObject object = new JSONObject();
		try {
			object.put(idCardString, age);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Sent even if put failed, with an empty object in that case.
		AppLog.onEventV3("game_addiction", object);
	}

	/**
	 * 防沉迷功能接入
	 *
	 * @param gameEventName
	 * @param idCardString
	 * @param age
	 */
	public static void onGameEventAddiction (String gameEventName, String idCardString, String age) {
		JSONObject object = new JSONObject();
		try {
			object.put(idCardString, age);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		AppLog.onEventV3(gameEventName, object);
	}

	/**
	 * 初始化
	 *
	 * @param appid
	 * @param channel
	 */
	public static void onInit (String appid, String channel) {
		InitConfig config = new InitConfig(appid, channel);
		config.setUriConfig(0);
		config.setImeiEnable(false);
		config.setAutoTrackEnabled(true);
		config.setLogEnable(false);
		config.setEnablePlay(true);
		AppLog.setEncryptAndCompress(true);
		// Uses SXDMainApplication.instance, so this must run after that application's onCreate;
		// the encrypt flag is set on AppLog before init.
		AppLog.init(SXDMainApplication.instance, config, UnityPlayer.currentActivity);
	}
}
