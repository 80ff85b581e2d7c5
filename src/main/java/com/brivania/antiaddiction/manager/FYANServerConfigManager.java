/*
 * Holds the anti-addiction limits applied to players: master and payment switches, age ranges,
 * allowed daily play length and time window, payment caps per age band, and the messages shown
 * when a limit applies. The constructor of the lazily created singleton first fills every field
 * with built-in defaults, then creates its request queue and ticks it. configFromServer asks the
 * server directly; a good reply goes through setConfig, which overwrites every field. A failed
 * direct request instead signs a parameter map and queues it, and the queued reply reaches the
 * same setConfig through queueListener. The getters only return stored values and fall back to the
 * defaults until a reply is accepted.
 */
package com.brivania.antiaddiction.manager;

import android.os.SystemClock;

import com.brivania.antiaddiction.FYAntiAddiction;
import com.brivania.antiaddiction.queue.FYAntiRequestQueue;
import com.brivania.antiaddiction.service.FYAntiActionHttpUtil;
import com.brivania.antiaddiction.util.FYDateUtil;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.queue.FYRequestQueueTask;
import com.brivania.core.utils.FYDeviceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FYANServerConfigManager {

    /**
     * Passed as the queue's name when mQueue is built.
     */
    public static final String FLAG = "FYAntiAddiction"; // 防沉迷功能标记

    /**
     * 防沉迷的配置信息
     * */
    private boolean isAntiAddiction; // 防沉迷的总开关
    private boolean isPayLimit; // 支付限制开关

    /**
     * Two-element age range; the default is [1, 18].
     */
    private JSONArray ageSection; // 年龄限制范围
    private int gameDuration; // 游戏时长 秒为单位
    /**
     * Each entry holds a "section" age pair, "every_time" and "every_month" caps and three message
     * templates; see initConfig for the defaults.
     */
    private JSONArray paySection; // 支付限制 单/月 额度

    /**
     * Seconds since boot, from SystemClock.elapsedRealtime, so it ignores changes to the wall
     * clock.
     */
    private Long mFirstOpenTime = 0L; // 第一次打开时的开机时长 秒为单位

    /**
     * Two longs: index 0 is read by getMinTime and index 1 by getMaxTime.
     */
    private JSONArray gameSection; // 游戏时间段

    private String mGameSectionMsg; // 当前时间段提示

    private String mGameDurationMsg; // 游戏时长超时提示

    private String ageLimitMsg; // 年龄限制提示
    private String payLimitMsg; // 支付限制提示
    private String loginLimitMsg; // 登陆限制提示

    private String platform;

    private Long mDiffTime;
    /**
     * Seconds; starts as the device clock and is replaced by the server's "current_time".
     */
    private Long currentTime; // 当前时间

    private FYAntiRequestQueue mQueue; // 队列

    /**
     * 请求返回回调
     * */
    private FYAntiRequestQueue.FYAntiRequestQueueListener queueListener = new FYAntiRequestQueue.FYAntiRequestQueueListener() {

        @Override
        public void response(boolean isSuccess, String response, Map headers, FYRequestQueueTask task) {
            // A failed queued request leaves the current config unchanged.
            if (!isSuccess) {
                return;
            }

            JSONObject jsonObject = FYJSONUtils.jsonToJSONObject(response);

            if (jsonObject == null) {
                return;
            }

            // optString turns a numeric 0 into "0", so both a numeric and a string status match; a
            // missing status gives "" and is ignored.
            String statusCode = jsonObject.optString("status", "");
            JSONObject data = jsonObject.optJSONObject("data");

            if ("0".equals(statusCode)) {

                // A null "data" is ignored inside setConfig.
                setConfig(data);

            }

        }
    };

    /**
     * 单例
     * */
    private static FYANServerConfigManager instance;
    public static FYANServerConfigManager getInstance() {
        if (instance == null) {
            instance = new FYANServerConfigManager();
        }
        return instance;
    }

    /**
     * Defaults are set before the queue exists, so any reply handled by the listener overwrites
     * complete values rather than unset ones.
     */
    private FYANServerConfigManager() {
        initConfig();
        mQueue = new FYAntiRequestQueue(FLAG, queueListener);
        mQueue.tick();
    }

    private void initConfig() {
        mFirstOpenTime = getBootTime();

        setAntiAddiction(false);
        setPayLimit(false); // 否
        setCurrentTime(System.currentTimeMillis() / 1000);
        // 90 × 60 = 5400 seconds, i.e. one and a half hours.
        setGameDuration(90 * 60);
        setmGameSectionMsg("根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》《关于进一步严格管理切实防止未成年人沉迷网络游戏的通知》，未成年玩家游戏时间为周五、周末、法定节假日的{可玩时段}，请合理安排时间，享受健康生活。");
        setGameDurationMsg("您今日游戏时长已达{限时}小时，根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》《关于进一步严格管理切实防止未成年人沉迷网络游戏的通知》，您今日不能再开始新的游戏，请合理安排时间，享受健康生活。");
        setAgeLimitMsg("本游戏仅对已满17周岁用户开放，感谢您对游戏的支持。");
        setLoginLimitMsg("根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》《关于进一步严格管理切实防止未成年人沉迷网络游戏的通知》，未实名账号不可体验游戏，感谢您对游戏的支持。");
        setPayLimitMsg("根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》《关于进一步严格管理切实防止未成年人沉迷网络游戏的通知》，未实名用户不能进行游戏充值，感谢您对游戏的支持。");

        JSONArray defaultArray = new JSONArray();
        defaultArray.put(1);
        defaultArray.put(18);
        setAgeSection(defaultArray);

        JSONArray gameSection = new JSONArray();
       
        // The two values become gameSection[0] and gameSection[1], read by getMinTime and
        // getMaxTime.
        long start = FYDateUtil.getEndTime(20); 
        long end = FYDateUtil.getEndTime(21);
         
        gameSection.put(start);
        gameSection.put(end);
        setGameSection(gameSection);

        // Three default tiers: ages 1–8 with both caps 0, 8–16 with 5000 per payment and 20000 per
        // month, 16–18 with 10000 and 40000.
        JSONArray paySection = new JSONArray();
        JSONObject section1 = new JSONObject();
        JSONArray sectionAge1= new JSONArray();

        JSONObject section2 = new JSONObject();
        JSONArray sectionAge2 = new JSONArray();

        JSONObject section3 = new JSONObject();
        JSONArray sectionAge3 = new JSONArray();

        try{
            sectionAge1.put(1);
            sectionAge1.put(8);

            section1.put("section", sectionAge1);
            section1.put("every_time", 0);
            section1.put("every_month", 0);
            section1.put("every_time_msg", "根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》《关于进一步严格管理切实防止未成年人沉迷网络游戏的通知》，您单笔充值不能超过{单笔限额}元，感谢您对游戏的支持。");
            section1.put("every_month_msg","根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》《关于进一步严格管理切实防止未成年人沉迷网络游戏的通知》，您本月充值金额限额{月付限额}元，感谢您对游戏的支持。");
            section1.put("disabled_msg","根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》《关于进一步严格管理切实防止未成年人沉迷网络游戏的通知》，您暂不能进行游戏充值，感谢您对游戏的支持，健康系统和你一起健康成长。");


            sectionAge2.put(8);
            sectionAge2.put(16);

            section2.put("section", sectionAge2);
            section2.put("every_time", 5000);
            section2.put("every_month", 20000);
            section2.put("every_time_msg", "根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》《关于进一步严格管理切实防止未成年人沉迷网络游戏的通知》，您单笔充值不能超过{单笔限额}元，感谢您对游戏的支持。");
            section2.put("every_month_msg","根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》《关于进一步严格管理切实防止未成年人沉迷网络游戏的通知》，您本月充值金额限额{月付限额}元，感谢您对游戏的支持。");
            section2.put("disabled_msg","根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》《关于进一步严格管理切实防止未成年人沉迷网络游戏的通知》，您暂不能进行游戏充值，感谢您对游戏的支持，健康系统和你一起健康成长。");


            sectionAge3.put(16);
            sectionAge3.put(18);

            section3.put("section", sectionAge3);
            section3.put("every_time", 10000);
            section3.put("every_month", 40000);
            section3.put("every_time_msg", "根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》《关于进一步严格管理切实防止未成年人沉迷网络游戏的通知》，您单笔充值不能超过{单笔限额}元，感谢您对游戏的支持。");
            section3.put("every_month_msg","根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》《关于进一步严格管理切实防止未成年人沉迷网络游戏的通知》，您本月充值金额限额{月付限额}元，感谢您对游戏的支持。");
            section3.put("disabled_msg","根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》《关于进一步严格管理切实防止未成年人沉迷网络游戏的通知》，您暂不能进行游戏充值，感谢您对游戏的支持，健康系统和你一起健康成长。");


        }catch (JSONException e) {
            // If a put fails, the partly filled section objects are still appended below.
            e.printStackTrace();
        }

        // These appends sit outside the try, so the array always gets all three objects.
        paySection.put(section1);
        paySection.put(section2);
        paySection.put(section3);
        setPaySection(paySection);
    }

    /**
     * Every field is overwritten, so a missing key falls back to the opt* default: 0 for
     * game_duration and current_time, null for the arrays, "" for messages. For example, a reply
     * with only "is_anti_addiction" sets gameSection to null, so getMinTime and getMaxTime both
     * return 0.
     */
    private void setConfig(JSONObject data) {
        if (data == null) {
            return;
        }
        // optInt returns 0 when the key is absent. Each flag is then turned into a string such as
        // "1" or "0" before FYStringUtils.isEnable decides it.
        int is_anti_addiction = data.optInt("is_anti_addiction");
        int is_pay_limit = data.optInt("is_pay_limit");

        setAntiAddiction(FYStringUtils.isEnable(String.valueOf(is_anti_addiction)));
        setPayLimit(FYStringUtils.isEnable(String.valueOf(is_pay_limit)));

        setCurrentTime(data.optLong("current_time"));

        setAgeSection(data.optJSONArray("age_section"));

        setGameDuration(data.optInt("game_duration"));
        setGameSection(data.optJSONArray("game_section"));

        setPaySection(data.optJSONArray("pay_section"));

        setGameDurationMsg(data.optString("game_duration_msg"));
        setmGameSectionMsg(data.optString("game_section_msg"));
        setAgeLimitMsg(data.optString("age_limit_msg"));
        setLoginLimitMsg(data.optString("login_limit_msg"));
        setPayLimitMsg(data.optString("pay_limit_msg"));
    }

    /**
     * Checks run in order: no queue, an empty action or null params each log and drop the request.
     * Note that the caller's map is modified, because "sign" is added to it.
     */
    private void tickTaskWithAction(String action, HashMap<String, String> params) {
        if (mQueue == null) {
            FYLog.d("queue is null");
            return;
        }
        if (FYStringUtils.isEmpty(action)) {
            FYLog.d("action is null");
            return;
        }

        if (params == null) {
            FYLog.d("params is null");
            return;
        }

        // A random UUID gives each queued task its own id.
        String taskId = FYStringUtils.getRandomUUID();
        String url = FYANURLManager.getInstance().getBaseURL() + action;
        // The signature is computed before "sign" is put into the map, so the signature itself is
        // not part of the signed values.
        String sign = FYSignUtils.sign(params, FYCoreConfigManager.getInstance().FY_GAME_APPKEY);
        params.put("sign", sign);
        FYRequestQueueTask task = new FYRequestQueueTask(taskId, url, params);

        mQueue.addTask(task);
        // Ticking right after adding lets the queue pick up the new task.
        mQueue.tick();
    }

    /**
     * 请求后台配置信息，直接请求失败时改由队列重试
     * */
    public void configFromServer() {
        // The direct request is built inside FYAntiActionHttpUtil; only its reply is handled here.
        FYAntiActionHttpUtil.getInstance().getConfig(new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean isSuccess, String response, Map headers) {
                if (isSuccess) {
                    // An empty body on a successful request is dropped and does not fall back to
                    // the queue.
                    if (!FYStringUtils.isEmpty(response)) {
                        JSONObject jsonObject = FYJSONUtils.jsonToJSONObject(response);

                        if (jsonObject == null) {
                            return;
                        }

                        // optInt yields 0 for a missing status, so a body without "status" passes
                        // this check, unlike in queueListener.
                        String status = String.valueOf(jsonObject.optInt("status"));
                        if ("0".equals(status)) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            setConfig(data);
                        }
                    }
                } else {
                    // The first 8 characters of a fresh UUID serve as the per-request nonce.
                    String sign_nonce = FYStringUtils.getRandomUUID().substring(0, 8);

                    String is_debug = FYCoreConfigManager.getInstance().FY_GAME_DEBUG; // 是否为debug模式

                    HashMap<String, String> configParams = new HashMap<String, String>();

                    configParams.put("app_id", FYCoreConfigManager.getInstance().FY_GAME_APPID);
                    configParams.put("channel_id", FYCoreConfigManager.getInstance().FY_GAME_CHANNELID);
                    configParams.put("device_id", FYDeviceInfo.getDeviceUUID()); // 设备唯一id

                    // The timestamp comes from the core server-time manager, not from this class's
                    // currentTime.
                    configParams.put("timestamp", FYServerConfigManager.getInstance().getServerTime() + ""); // 时间戳

                    configParams.put("sdk_version", FYAntiAddiction.FYAntiAddictionVersion);

                    configParams.put("sign_type", "md5"); // 加密算法

                    configParams.put("sign_nonce", sign_nonce);// 随机数
                    configParams.put("sign_version", "1.0"); // 签名版本号

                    configParams.put("is_debug", is_debug); // 是否为debug模式
                    configParams.put("api_version", "1.1"); // API版本


                    // The queued reply is handled by queueListener, not by this callback.
                    tickTaskWithAction("health/config/get", configParams);
                }
            }
        });
    }

    /**
     * Routed through FYStringUtils.clearNull, whereas getGameDurationMsg and getmGameSectionMsg
     * return the raw field.
     */
    public String getAgeLimitMsg() {
        return FYStringUtils.clearNull(ageLimitMsg);
    }

    public JSONArray getAgeSection() {
        return ageSection;
    }

    /**
     * Integer division truncates: 12345 ms gives 12.
     */
    public long getBootTime() {
        return SystemClock.elapsedRealtime() / 1000;
    }

    /**
     * currentTime is set in initConfig, so unboxing here meets a value from the first call onward.
     */
    public long getCurrentTime() {
        return currentTime;
    }

    public int getGameDuration() {
        return gameDuration;
    }

    public String getGameDurationMsg() {
        return mGameDurationMsg;
    }

    public JSONArray getGameSection() {
        return gameSection;
    }

    public String getLoginLimitMsg() {
        return FYStringUtils.clearNull(loginLimitMsg);
    }

    /**
     * Needs at least two elements: [a, b] gives b, while a null or single-element array gives 0.
     */
    public long getMaxTime(){
        if (gameSection != null && gameSection.length() > 1) {
            return gameSection.optLong(1);
        }
        return 0;
    }

    /**
     * Uses the same two-element guard as getMaxTime, so a one-element array gives 0 even though
     * index 0 exists.
     */
    public long getMinTime(){
        if (gameSection != null && gameSection.length() > 1) {
            return gameSection.optLong(0);
        }
        return 0;
    }

    public String getPayLimitMsg() {
        return FYStringUtils.clearNull(payLimitMsg);
    }

    public JSONArray getPaySection() {
        return paySection;
    }

    @Deprecated
    public String getPlatform() {
        return platform;
    }

    /**
     * The value does not advance between updates: it changes only in initConfig and setConfig.
     */
    public long getServerTime() {
        return getCurrentTime();
    }

    public String getmGameSectionMsg() {
        return mGameSectionMsg;
    }

    public boolean isAntiAddiction() {
        return isAntiAddiction;
    }

    public boolean isPayLimit() {
        return isPayLimit;
    }

    public void setAgeLimitMsg(String ageLimitMsg) {
        this.ageLimitMsg = ageLimitMsg;
    }

    public void setAgeSection(JSONArray ageSection) {
        this.ageSection = ageSection;
    }

    public void setAntiAddiction(boolean antiAddiction) {
        isAntiAddiction = antiAddiction;
    }

    /**
     * setConfig passes a primitive long, which is boxed here.
     */
    public void setCurrentTime(Long currentTime) {
        this.currentTime = currentTime;
    }

    public void setGameDuration(int gameDuration) {
        this.gameDuration = gameDuration;
    }
    public void setGameDurationMsg(String mGameDurationMsg) {
        this.mGameDurationMsg = mGameDurationMsg;
    }

    public void setGameSection(JSONArray gameSection) {
        this.gameSection = gameSection;
    }

    public void setLoginLimitMsg(String loginLimitMsg) {
        this.loginLimitMsg = loginLimitMsg;
    }

    public void setPayLimit(boolean payLimit) {
        isPayLimit = payLimit;
    }

    public void setPayLimitMsg(String payLimitMsg) {
        this.payLimitMsg = payLimitMsg;
    }

    public void setPaySection(JSONArray paySection) {
        this.paySection = paySection;
    }

    @Deprecated
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setmGameSectionMsg(String mGameSectionMsg) {
        this.mGameSectionMsg = mGameSectionMsg;
    }

}
