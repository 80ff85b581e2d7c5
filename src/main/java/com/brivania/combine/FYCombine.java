/*
 * Puts a channel SDK behind one API for the game. Game calls go to the FYCombineContainer in
 * mContainer. The container reports back through the callback installed in the constructor, which
 * logs each result and forwards it to mCallback, the game callback that doInit sets. Two flows
 * pass through the platform server: a successful channel login is checked in checkLogin, which
 * stores the uuid and token, and doPay sends those with the order it creates before the container
 * pays. Unity enters through bridgeDoInit and bridgeCallFunc, which decode JSON and post the real
 * calls to the main thread.
 */
package com.brivania.combine;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.brivania.combine.manager.FYCombineURLManager;
import com.brivania.combine.model.FYCombineInitInfo;
import com.brivania.combine.model.FYCombinePayInfo;
import com.brivania.combine.model.FYCombineResponse;
import com.brivania.combine.model.FYCombineUserCenterInfo;
import com.brivania.combine.service.ForceUpdater;
import com.brivania.combine.third.FYCombineContainer;
import com.brivania.core.factory.GsonFactory;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.utils.FYTimeUtils;
import com.brivania.core.volley.FYVolley;
import com.brivania.debuger.FYDebugger;
import com.brivania.debuger.model.FYDMethodInfo;
import com.brivania.debuger.model.FYDRegistGameVersionInfo;
import com.brivania.debuger.model.FYDRegistModuleInfo;
import com.brivania.debuger.model.FYDRegistVersionInfo;
import com.brivania.debuger.model.FYDebuggerLogInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 聚合SDK入口：游戏的调用经容器（渠道SDK）完成；渠道登录在平台服务器校验后回调游戏，支付先在平台服务器下单。
 */
public class FYCombine {

    public static final String FYCombineName = "combine";
    public static final String FYCombineVersion = "3.3.52";

    /** 游戏回调 */
    public interface FYCombineCallback {
        /**
         * Each method receives the final response of its call; for login, that is the
         * server-checked response, possibly replaced by the container.
         */
        void initCallback(FYCombineResponse response);

        void loginCallback(FYCombineResponse response);

        void payCallback(FYCombineResponse response);

        void exitGameCallback(FYCombineResponse response);

        void bindCallback(FYCombineResponse response);

        void realNameCallback(FYCombineResponse response);

        void logoutCallback(FYCombineResponse response);

        void pausePageCallback(FYCombineResponse response);

        void queryLocalProductsCallback(FYCombineResponse response);
    }

    /** 容器回调 */
    public interface FYCombineContainerCallback {
        /**
         * Implemented once, in the constructor. The container reports raw channel results here, so
         * a successful login has not yet been checked by the server at this point.
         */
        void initCallback(FYCombineResponse response);

        void loginCallback(FYCombineResponse response);

        void logoutCallback(FYCombineResponse response);

        void exitGameCallback(FYCombineResponse response);

        void payCallback(FYCombineResponse response);

        void queryLocalProductsCallback(FYCombineResponse response);
    }

    /** Unity 回调：key 为游戏回调的方法名，info 为响应 JSON */
    public interface FYCombineBridgeCallback {
        /**
         * bridgeDoInit passes the game callback's method name as key, for example loginCallback,
         * and response.toJSON() as info.
         */
        void callback(String key, String info);
    }

    /** 渠道容器 */
    public interface FYCombineContainerProtocol {
        /**
         * Called with the login response after handleLoginResponse and just before the game's
         * loginCallback.
         */
        void checkLoginCallback(FYCombineResponse param);

        /**
         * Its value is sent as special_params in the server login check.
         */
        String getLoginSpecialParams();

        /**
         * Returning null keeps the server's response as it is.
         */
        FYCombineResponse handleLoginResponse(FYCombineResponse param);

        void doApplicationAttachBaseContext(Context base);

        void doApplicationOnCreate();

        void doCollectInfo(Map infos);

        void doExitGame();

        void doExtend(String s, Map params);

        void doInit(FYCombineInitInfo params);

        void doLogin();

        void doLogout();

        void doPause();

        /**
         * Called only after the server created the order, and given that order response.
         */
        void doPay(FYCombinePayInfo payInfo, FYCombineResponse response);

        void doSetting(boolean b);

        void doSwitchAccount();

        void doUserCenter(FYCombineUserCenterInfo info);

        /**
         * Its value is sent as special_params when the order is created.
         */
        String getPaySpecialParams(FYCombinePayInfo param);

        void queryLocalProducts(List<String> productIds);

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onCreate();

        void onDestroy();

        void onNewIntent(Intent intent);

        void onPaused();

        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

        void onRestart();

        void onResumed();

        void onStart();

        void onStop();

        /**
         * Called once, from the FYCombine constructor, before any other container call.
         */
        void setCallback(FYCombineContainerCallback param);

        void setDev(boolean b);

        void setDevURLMap(Map param);
    }

    /**
     * Receives the FYCombineResponse that request built from the server reply or from a network
     * failure.
     */
    private interface Answer {
        void onAnswer(FYCombineResponse response);
    }

    private static FYCombine instance;
    /**
     * Created in the constructor and fixed for the object's life; every game call is forwarded to
     * it.
     */
    private final FYCombineContainerProtocol mContainer;
    /**
     * Bound to the main looper; the bridge methods post here so their work runs on the main
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by doInit and replaced by a later doInit; container callbacks call it, so doInit must
     * run before any of them fire.
     */
    private FYCombineCallback mCallback;
    // 平台服务器校验登录后给出的用户
    private String mUuid = "";
    /**
     * Empty until a login check answers, and cleared again on logout. doPay sends both as they
     * are, so an order before login carries empty uuid and token.
     */
    private String mToken = "";

    /**
     * The container callback is installed here, before any other call can reach the container.
     */
    private FYCombine() {
        mContainer = new FYCombineContainer();
        mContainer.setCallback(new FYCombineContainerCallback() {
            @Override
            public void initCallback(FYCombineResponse response) {
                logDebugger("initCallback", response);
                mCallback.initCallback(response);
            }

            @Override
            public void loginCallback(FYCombineResponse response) {
                // 渠道登录失败或取消：直接回调游戏，已登录的用户不变
                if (response.getStatus() != FYCombineResponse.SUCCESS) {
                    logDebugger("loginCallback", response);
                    mCallback.loginCallback(response);
                    return;
                }
                // On success, the game hears nothing until checkLogin's server check answers.
                checkLogin(response);
            }

            @Override
            public void logoutCallback(FYCombineResponse response) {
                // Clears the stored user before the game hears of the logout, so a later doPay
                // sends empty uuid and token.
                mUuid = "";
                mToken = "";
                logDebugger("logoutCallback", response);
                mCallback.logoutCallback(response);
            }

            @Override
            public void exitGameCallback(FYCombineResponse response) {
                logDebugger("exitGameCallback", response);
                mCallback.exitGameCallback(response);
            }

            @Override
            public void payCallback(FYCombineResponse response) {
                logDebugger("payCallback", response);
                mCallback.payCallback(response);
            }

            @Override
            public void queryLocalProductsCallback(FYCombineResponse response) {
                logDebugger("queryLocalProductsCallback", response);
                mCallback.queryLocalProductsCallback(response);
            }
        });
    }

    public static FYCombine getInstance() {
        if (instance == null) {
            instance = new FYCombine();
        }
        return instance;
    }

    public String version() {
        return FYCombineVersion;
    }

    public void doApplicationAttachBaseContext(Context base) {
        mContainer.doApplicationAttachBaseContext(base);
    }

    public void doApplicationOnCreate() {
        mContainer.doApplicationOnCreate();
    }

    /**
     * 初始化：保存游戏回调（再次初始化时替换），向调试器注册，检查强更；无需更新（或非强更被跳过）后初始化渠道。
     */
    public void doInit(final FYCombineInitInfo info, FYCombineCallback callback) {
        mCallback = callback;
        // info is dereferenced here, so a null info throws after mCallback has already been
        // replaced.
        registDebugger(info.getGameVersion());
        new ForceUpdater().requestForceUpdate(new ForceUpdater.UpdateCallback() {
            @Override
            public void onResult(FYCombineResponse response) {
                // The update response is not read. ForceUpdater decides whether and when this
                // runs, and the channel's init result then reaches the game as initCallback.
                mContainer.doInit(info);
            }
        });
    }

    public void doLogin() {
        // The result comes back through the container's loginCallback, then checkLogin when the
        // channel login succeeds.
        mContainer.doLogin();
    }

    /**
     * 先在平台服务器下单（金额单位分），成功后由渠道支付；下单失败时回调游戏。
     */
    public void doPay(final FYCombinePayInfo info) {
        Map<String, String> params = new HashMap<>();
        params.put("uuid", mUuid);
        params.put("token", mToken);
        // The amount is passed through as given, in fen; "100" is one yuan.
        params.put("pay_amount", info.getPayAmount());
        params.put("game_order_id", info.getGameOrderId());
        params.put("player_id", info.getPlayerId());
        params.put("player_name", info.getPlayerName());
        params.put("player_level", info.getPlayerLevel());
        params.put("server_id", info.getServerId());
        params.put("server_name", info.getServerName());
        params.put("goods_id", info.getGoodsId());
        params.put("goods_name", info.getGoodsName());
        params.put("vip_level", info.getVipLevel());
        params.put("pay_sign_type", info.getPaySignType());
        params.put("notify_url", info.getNotifyURL());
        // The container's pay params are taken now, before the order request is sent.
        params.put("special_params", mContainer.getPaySpecialParams(info));
        request("/open/order/create", params, new Answer() {
            @Override
            public void onAnswer(FYCombineResponse response) {
                // Only a SUCCESS order reaches the channel, which then reports payCallback through
                // the container. Any other status, including 8001 for a network failure, goes
                // straight to the game.
                if (response.getStatus() == FYCombineResponse.SUCCESS) {
                    mContainer.doPay(info, response);
                } else {
                    logDebugger("payCallback", response);
                    mCallback.payCallback(response);
                }
            }
        });
    }

    public void doSwitchAccount() {
        mContainer.doSwitchAccount();
    }

    public void doUserCenter(FYCombineUserCenterInfo info) {
        mContainer.doUserCenter(info);
    }

    public void doCollectInfo(Map infos) {
        mContainer.doCollectInfo(infos);
    }

    public void doLogout() {
        // The stored uuid and token are cleared only when the container reports logoutCallback,
        // not here.
        mContainer.doLogout();
    }

    public void doExitGame() {
        mContainer.doExitGame();
    }

    public void doPause() {
        mContainer.doPause();
    }

    public void doSetting(boolean b) {
        mContainer.doSetting(b);
    }

    public void queryLocalProducts(List<String> productIds) {
        mContainer.queryLocalProducts(productIds);
    }

    public void onCreate() {
        mContainer.onCreate();
    }

    public void onNewIntent(Intent intent) {
        mContainer.onNewIntent(intent);
    }

    public void onPaused() {
        mContainer.onPaused();
    }

    public void onRestart() {
        mContainer.onRestart();
    }

    public void onResumed() {
        mContainer.onResumed();
    }

    public void onStart() {
        // The debugger follows the activity's start and stop alongside the container.
        mContainer.onStart();
        FYDebugger.getInstance().onStart();
    }

    public void onStop() {
        mContainer.onStop();
        FYDebugger.getInstance().onStop();
    }

    public void onDestroy() {
        mContainer.onDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mContainer.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mContainer.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Unity 初始化：param 为 FYCombineInitInfo 的 JSON，游戏回调以方法名和响应 JSON 交给 cb。
     */
    public void bridgeDoInit(String param, final FYCombineBridgeCallback cb) {
        // Parsed on the calling thread, so a malformed param throws to the bridge caller; doInit
        // itself runs later on the main thread.
        final FYCombineInitInfo info = GsonFactory.getSingletonGson().fromJson(param, FYCombineInitInfo.class);
        final FYCombineCallback callback = new FYCombineCallback() {
            @Override
            public void initCallback(FYCombineResponse response) {
                cb.callback("initCallback", response.toJSON());
            }

            @Override
            public void loginCallback(FYCombineResponse response) {
                cb.callback("loginCallback", response.toJSON());
            }

            @Override
            public void payCallback(FYCombineResponse response) {
                cb.callback("payCallback", response.toJSON());
            }

            @Override
            public void exitGameCallback(FYCombineResponse response) {
                cb.callback("exitGameCallback", response.toJSON());
            }

            @Override
            public void bindCallback(FYCombineResponse response) {
                cb.callback("bindCallback", response.toJSON());
            }

            @Override
            public void realNameCallback(FYCombineResponse response) {
                cb.callback("realNameCallback", response.toJSON());
            }

            @Override
            public void logoutCallback(FYCombineResponse response) {
                cb.callback("logoutCallback", response.toJSON());
            }

            @Override
            public void pausePageCallback(FYCombineResponse response) {
                cb.callback("pausePageCallback", response.toJSON());
            }

            @Override
            public void queryLocalProductsCallback(FYCombineResponse response) {
                cb.callback("queryLocalProductsCallback", response.toJSON());
            }
        };
        // Posted rather than called, so doInit starts on the main thread whatever thread the
        // caller is on, and this method returns at once.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                doInit(info, callback);
            }
        });
    }

    /**
     * Unity 调用：funcName 为公开方法名，param 为模型字段名的 JSON（角色信息为对象，商品为 id 数组）；
     * Unity 在自己的线程调用，故在主线程执行。未知方法返回空串。
     */
    public String bridgeCallFunc(String funcName, String param) {
        final Gson gson = GsonFactory.getSingletonGson();
        Runnable call = null;
        // Payloads are parsed here on the caller's thread and captured as finals; only the
        // Runnable runs on the main thread. version is the only case answered directly.
        switch (funcName) {
            case "version":
                return version();
            case "doLogin":
                call = new Runnable() {
                    @Override
                    public void run() {
                        doLogin();
                    }
                };
                break;
            case "doPay":
                // JSON keys must match FYCombinePayInfo's field names, as the payAmount and
                // gameOrderId keys Unity sends do.
                final FYCombinePayInfo payInfo = gson.fromJson(param, FYCombinePayInfo.class);
                call = new Runnable() {
                    @Override
                    public void run() {
                        doPay(payInfo);
                    }
                };
                break;
            case "doSwitchAccount":
                call = new Runnable() {
                    @Override
                    public void run() {
                        doSwitchAccount();
                    }
                };
                break;
            case "doUserCenter":
                final FYCombineUserCenterInfo userCenterInfo = gson.fromJson(param, FYCombineUserCenterInfo.class);
                call = new Runnable() {
                    @Override
                    public void run() {
                        doUserCenter(userCenterInfo);
                    }
                };
                break;
            case "doCollectInfo":
                // The TypeToken keeps the Map<String, String> type at runtime, so values are read
                // as strings; a key-value object such as {"method":"enterServer"} yields one entry
                // per key.
                final Map<String, String> infos = gson.fromJson(param, new TypeToken<Map<String, String>>() {
                }.getType());
                call = new Runnable() {
                    @Override
                    public void run() {
                        doCollectInfo(infos);
                    }
                };
                break;
            case "doLogout":
                call = new Runnable() {
                    @Override
                    public void run() {
                        doLogout();
                    }
                };
                break;
            case "doExitGame":
                call = new Runnable() {
                    @Override
                    public void run() {
                        doExitGame();
                    }
                };
                break;
            case "doPause":
                call = new Runnable() {
                    @Override
                    public void run() {
                        doPause();
                    }
                };
                break;
            case "doSetting":
                // parseBoolean is true only for "true", in any case; anything else, null included,
                // gives false.
                final boolean setting = Boolean.parseBoolean(param);
                call = new Runnable() {
                    @Override
                    public void run() {
                        doSetting(setting);
                    }
                };
                break;
            case "queryLocalProducts":
                // The raw ArrayList type leaves element types to Gson, so an array of id strings
                // arrives as strings.
                final List<String> productIds = gson.fromJson(param, ArrayList.class);
                call = new Runnable() {
                    @Override
                    public void run() {
                        queryLocalProducts(productIds);
                    }
                };
                break;
        }
        // An unknown funcName leaves call null, so nothing is posted and the empty string is
        // returned.
        if (call != null) {
            // The empty return does not wait for the posted call; its result reaches the game only
            // through callbacks.
            mHandler.post(call);
        }
        return "";
    }

    /**
     * 渠道登录（user_id、token）交平台服务器校验；容器可处理服务器的结果（返回 null 时沿用），再回调游戏。
     */
    private void checkLogin(FYCombineResponse channelResponse) {
        Map<String, String> params = new HashMap<>();
        // The casts require the container to have put these values as strings.
        params.put("user_id", (String) channelResponse.getDataValue("user_id"));
        params.put("token", (String) channelResponse.getDataValue("token"));
        params.put("special_params", mContainer.getLoginSpecialParams());
        request("/open/user/loginCheck", params, new Answer() {
            @Override
            public void onAnswer(FYCombineResponse response) {
                // Stored from any answer, success or not, before the container and the game see
                // it; doPay reads them next.
                mUuid = FYStringUtils.clearNull((String) response.getDataValue("uuid"));
                mToken = FYStringUtils.clearNull((String) response.getDataValue("token"));
                // The container may swap in its own response. The game then receives that one,
                // after checkLoginCallback has seen it.
                FYCombineResponse handled = mContainer.handleLoginResponse(response);
                if (handled != null) {
                    response = handled;
                }
                mContainer.checkLoginCallback(response);
                logDebugger("loginCallback", response);
                mCallback.loginCallback(response);
            }
        });
    }

    /**
     * 签名后 POST 到聚合服务器。服务器的 {status, message, data} 成为响应，data 的值转为字符串（JSON 对象除外）；
     * 网络失败或无法解析时状态为 8001。
     */
    private void request(String path, Map<String, String> params, final Answer answer) {
        FYCoreConfigManager config = FYCoreConfigManager.getInstance();
        // Adds the common fields to the caller's map in place, before sign, so the signature
        // covers them along with the call's own fields.
        params.put("app_id", config.FY_GAME_APPID);
        params.put("channel_id", config.FY_GAME_CHANNELID);
        params.put("sign_type", "md5");
        // sign is put last and covers every entry present at this point.
        params.put("sign", FYSignUtils.sign(params, config.FY_GAME_APPKEY));
        new FYVolley(0).request(FYCombineURLManager.getInstance().getBaseURL() + path, params, new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean success, String data, Map headers) {
                FYCombineResponse response = new FYCombineResponse();
                // A failed request and a body that does not parse as a JSON object both give
                // status 8001 with a retry message.
                JSONObject json = success ? FYJSONUtils.jsonToJSONObject(data) : null;
                if (json == null) {
                    response.setStatus(8001);
                    response.setMessage("网络异常，请稍后重试");
                } else {
                    // A reply without status counts as FAILURE, never as success.
                    response.setStatus(json.optInt("status", FYCombineResponse.FAILURE));
                    response.setMessage(json.optString("message"));
                    JSONObject obj = json.optJSONObject("data");
                    // A missing or non-object data adds no values. Nested objects stay JSONObject
                    // and everything else becomes its string form, so 3 becomes "3", true becomes
                    // "true" and JSON null becomes "null"; this is what lets checkLogin cast uuid
                    // and token to String.
                    for (Iterator<String> keys = obj == null ? null : obj.keys(); keys != null && keys.hasNext(); ) {
                        String key = keys.next();
                        Object value = obj.opt(key);
                        response.setDataValue(key, value instanceof JSONObject ? value : String.valueOf(value));
                    }
                }
                // Both branches end here, so the Answer runs for failures as well as replies.
                answer.onAnswer(response);
            }
        });
    }

    /** 向调试器注册聚合模块、版本和游戏版本 */
    private void registDebugger(String gameVersion) {
        FYDRegistModuleInfo moduleInfo = new FYDRegistModuleInfo();
        moduleInfo.setModule(FYCombineName);
        moduleInfo.setModuleName("聚合SDK");
        moduleInfo.setVersion(FYCombineVersion);
        // The six names are those the container callback forwards, and the same strings
        // logDebugger records.
        ArrayList<FYDMethodInfo> callbacks = new ArrayList<FYDMethodInfo>();
        callbacks.add(new FYDMethodInfo("initCallback", "初始化回调"));
        callbacks.add(new FYDMethodInfo("loginCallback", "登录回调"));
        callbacks.add(new FYDMethodInfo("payCallback", "支付回调"));
        callbacks.add(new FYDMethodInfo("exitGameCallback", "退出游戏回调"));
        callbacks.add(new FYDMethodInfo("logoutCallback", "登出回调"));
        callbacks.add(new FYDMethodInfo("queryLocalProductsCallback", "查询商品回调"));
        moduleInfo.setCallbackMethods(callbacks);
        FYDebugger.getInstance().registModule(moduleInfo);

        FYDRegistVersionInfo versionInfo = new FYDRegistVersionInfo();
        versionInfo.setModule(FYCombineName);
        versionInfo.setVerSion(FYCombineVersion);
        versionInfo.setLanguage("java");
        FYDebugger.getInstance().registVersion(versionInfo);

        FYDRegistGameVersionInfo gameVersionInfo = new FYDRegistGameVersionInfo();
        gameVersionInfo.setGameVersion(gameVersion);
        // gameVersion comes from the init info; with Unity's JSON it is null if the key was
        // absent.
        FYDebugger.getInstance().registGameVersion(gameVersionInfo);
    }

    /** 游戏回调前写日志，并记入调试器 */
    private void logDebugger(String method, FYCombineResponse response) {
        String json = response.toJSON();
        // DemoAppStart's log reader matches the form "FYCombine <method>:", so changing this text
        // breaks that match.
        FYLog.d("FYCombine " + method + ":" + json);
        FYDebuggerLogInfo logInfo = new FYDebuggerLogInfo();
        logInfo.setModule(FYCombineName);
        logInfo.setMethod(method);
        logInfo.setParams(json);
        logInfo.setMessage(response.getMessage());
        logInfo.setStatus(String.valueOf(response.getStatus()));
        logInfo.setTime(FYTimeUtils.getDate());
        // Written before the game callback runs in every caller, so the debugger has the entry
        // even if the game's handler throws.
        FYDebugger.getInstance().log(logInfo);
    }
}
