/*
 * Builds and sends the signed anti-addiction requests. Each public method starts from
 * commonParams, adds its own fields, and calls request. request signs the whole map with the app
 * key and posts it to the base address plus the action path, using one shared FYVolley. The
 * caller's response handler gets the result unparsed.
 */
package com.brivania.antiaddiction.service;

import com.brivania.antiaddiction.manager.FYANURLManager;
import com.brivania.antiaddiction.model.FYANLimitPayInfo;
import com.brivania.antiaddiction.model.FYANRealNameInfo;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.utils.FYDeviceInfo;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;

import java.util.HashMap;

/**
 * 防沉迷接口请求
 */
public class FYAntiActionHttpUtil {

    /** 防沉迷配置 */
    public static final String ACTION_CONFIG = "health/config/get";
    /** 实名信息 */
    public static final String ACTION_REAL_NAME = "health/realname/add";
    /** 本月已支付金额 */
    public static final String ACTION_PAY_AMOUNT = "health/pay/amount/get";

    private static FYAntiActionHttpUtil instance;
    /**
     * Created once with the singleton and reused for all three actions.
     */
    private FYVolley mVolley;

    private FYAntiActionHttpUtil() {
        mVolley = new FYVolley(0);
    }

    public static FYAntiActionHttpUtil getInstance() {
        if (instance == null) {
            instance = new FYAntiActionHttpUtil();
        }
        return instance;
    }

    /** 公共参数 */
    private HashMap<String, String> commonParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("app_id", FYCoreConfigManager.getInstance().FY_GAME_APPID);
        params.put("channel_id", FYCoreConfigManager.getInstance().FY_GAME_CHANNELID);
        params.put("device_id", FYDeviceInfo.getDeviceUUID()); // 设备唯一id
        // The timestamp is the server time from FYServerConfigManager, converted to a string.
        params.put("timestamp", FYServerConfigManager.getInstance().getServerTime() + ""); // 时间戳
        params.put("sdk_version", "3.3.52");
        params.put("sign_type", "md5"); // 加密算法
        // The nonce is the first 8 characters of a random UUID, so requests sharing a timestamp
        // still carry different nonces.
        params.put("sign_nonce", FYStringUtils.getRandomUUID().substring(0, 8)); // 随机数
        params.put("sign_version", "1.0"); // 签名版本号
        params.put("is_debug", FYCoreConfigManager.getInstance().FY_GAME_DEBUG); // 是否为debug模式
        params.put("api_version", "1.1"); // API版本
        return params;
    }

    private void request(String action, HashMap<String, String> params, FYVolley.FYVolleyResponse response) {
        // sign is computed after every other field is in the map and added last. It therefore does
        // not cover itself, and a field put after this line would fall outside the signature.
        params.put("sign", FYSignUtils.sign(params, FYCoreConfigManager.getInstance().FY_GAME_APPKEY));
        // The base address ends in "/", which is why the action constants have no leading slash.
        mVolley.request(FYANURLManager.getInstance().getBaseURL() + action, params, response);
    }

    /** 获取防沉迷配置 */
    public void getConfig(FYVolley.FYVolleyResponse response) {
        request(ACTION_CONFIG, commonParams(), response);
    }

    /** 提交实名信息 */
    public void addRealName(FYANRealNameInfo info, FYVolley.FYVolleyResponse response) {
        HashMap<String, String> params = commonParams();
        params.put("open_id", info.getOpenId());
        // Only union_id goes through clearNull; the other real-name fields are put as the info
        // holds them.
        params.put("union_id", FYStringUtils.clearNull(info.getUnionId()));
        params.put("birthday", info.getIdentityBirthday());
        params.put("age", info.getIdentityAge());
        params.put("scene", info.getScene());
        request(ACTION_REAL_NAME, params, response);
    }

    /** 获取本月已支付金额 */
    public void getCountAmount(FYANLimitPayInfo info, FYVolley.FYVolleyResponse response) {
        HashMap<String, String> params = commonParams();
        // Each pay-amount field goes through clearNull before signing.
        params.put("open_id", FYStringUtils.clearNull(info.getOpenId()));
        params.put("amount", FYStringUtils.clearNull(info.getAmount()));
        params.put("player_id", FYStringUtils.clearNull(info.getPlayerId()));
        params.put("server_id", FYStringUtils.clearNull(info.getServerId()));
        params.put("extra", FYStringUtils.clearNull(info.getExtra()));
        request(ACTION_PAY_AMOUNT, params, response);
    }
}
