/*
 * Builds and sends each sandbox-platform request. Each public method fills a parameter map for one
 * endpoint path and hands it to post. post adds the app, channel, device, server time, SDK version
 * and a random nonce, signs the whole map with the app key and sends it to the base URL plus the
 * path. The detail, setCertificate and pay calls start from loginParams, so they read the user id
 * and token from FYSPLoginUserInfo at call time and need a login first. Answers go straight to the
 * caller's FYVolley callback.
 */
package com.obdavex.sandbox.platform.service;

import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.utils.FYDeviceInfo;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;
import com.obdavex.sandbox.platform.FYSandboxPlatform;
import com.obdavex.sandbox.platform.bean.FYSPLoginUserInfo;
import com.obdavex.sandbox.platform.bean.FYSPPlatConfig;
import com.obdavex.sandbox.platform.bean.FYSPUserPayInfo;
import com.obdavex.sandbox.platform.manager.FYSPURLManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 功  能：沙盒平台接口，地址为 FYSPURLManager.getBaseURL() + 接口路径，参数按应用Key签名
 */
public class FYSPPlatformHttpUtil {

    /**
     * Created lazily on the first getInstance call; the class holds no other state.
     */
    private static FYSPPlatformHttpUtil instance;

    private FYSPPlatformHttpUtil() {
    }

    public static FYSPPlatformHttpUtil getInstance() {
        if (instance == null) {
            instance = new FYSPPlatformHttpUtil();
        }
        return instance;
    }

    /** 渠道配置 */
    public void userConfig(FYVolley.FYVolleyResponse cb) {
        post("/user/config", new HashMap<String, String>(), cb);
    }

    /** 文案内容，如 health 健康提示 */
    public void copywritingGetContent(String type, FYVolley.FYVolleyResponse cb) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", type);
        post("/copywriting/getContent", params, cb);
    }

    /**
     * Takes the user id and token as arguments rather than from loginParams.
     */
    public void logout(String userId, String token, FYVolley.FYVolleyResponse cb) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        params.put("token", token);
        post("/user/logout", params, cb);
    }

    public void userRegister(String userName, String password, FYVolley.FYVolleyResponse cb) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", userName);
        params.put("password", password);
        post("/user/register", params, cb);
    }

    /** 游客登录：以设备号识别游客账号 */
    public void userFastLogin(FYVolley.FYVolleyResponse cb) {
        post("/user/fastLogin", new HashMap<String, String>(), cb);
    }

    public void userLogin(String userName, String password, FYVolley.FYVolleyResponse cb) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", userName);
        params.put("password", password);
        post("/user/login", params, cb);
    }

    public void userDetail(String userId, FYVolley.FYVolleyResponse cb) {
        // The user_id argument overwrites the one put in by loginParams, while the token stays
        // that of the logged-in user.
        Map<String, String> params = loginParams();
        params.put("user_id", userId);
        post("/user/detail", params, cb);
    }

    public void userSetCertificate(String realName, String idCardNo, FYVolley.FYVolleyResponse cb) {
        Map<String, String> params = loginParams();
        params.put("real_name", realName);
        params.put("id_card", idCardNo);
        post("/user/setCertificate", params, cb);
    }

    /** 金额单位元 */
    public void pay(FYSPUserPayInfo payInfo, FYVolley.FYVolleyResponse cb) {
        Map<String, String> params = loginParams();
        params.put("order_id", payInfo.getOrderId());
        // The amount string goes out exactly as the caller gave it, with no conversion.
        params.put("pay_amount", payInfo.getPayAmount());
        params.put("notify_url", payInfo.getNotifyUrl());
        post("/pay/create", params, cb);
    }

    /**
     * Returns a new map on each call, so callers can add to it; the id and token are read when the
     * request is built.
     */
    private Map<String, String> loginParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", FYSPLoginUserInfo.getInstence().getUserId());
        params.put("token", FYSPLoginUserInfo.getInstence().getToken());
        return params;
    }

    private void post(String action, Map<String, String> params, FYVolley.FYVolleyResponse cb) {
        FYSPPlatConfig config = FYSPPlatConfig.getInstance();
        // The common fields go in after the endpoint's own fields, so if a name clashes these
        // values replace the caller's.
        params.put("app_id", config.getAppId());
        params.put("channel_id", config.getChannelId());
        params.put("device_id", FYDeviceInfo.getDeviceUUID());
        params.put("timestamp", FYServerConfigManager.getInstance().getServerTime());
        params.put("sdk_version", FYSandboxPlatform.FYSandboxPlatformVersion);
        params.put("sign_type", "md5");
        // The first 8 characters of a new random UUID, taken for every request, so two requests
        // with identical fields still get different signatures.
        params.put("sign_nonce", FYStringUtils.getRandomUUID().substring(0, 8));
        // The signature covers every field put so far, and sign itself is not yet in the map; a
        // field added after this line would not be signed.
        params.put("sign", FYSignUtils.sign(params, config.getAppKey()));
        // A new FYVolley is created for each request, and the URL is read from FYSPURLManager at
        // send time.
        new FYVolley(0).request(FYSPURLManager.getInstance().getBaseURL() + action, params, cb);
    }
}
