/*
 * Tracks how long the current user has played and decides whether play may continue, through one
 * lazily created shared instance. A repeating timer calls onTick every TIMER_DELAY seconds. Each
 * tick first reports activity, then asks canPlay for a status code unless the game is in the
 * background or the user is empty or age-limited. canPlay uses the debug rules when the debugger
 * cache's health switch is on, and the server-configured rules otherwise. A CAN_PLAY tick adds
 * TIMER_DELAY to the user's play time, while a blocked tick fires timeoutCallBack once and sets
 * the user's timeout flag so later blocked ticks stay silent.
 */
package com.brivania.antiaddiction.manager;

import com.brivania.antiaddiction.listener.FYAntiAddictionListenerHolder;
import com.brivania.antiaddiction.model.FYANResponse;
import com.brivania.antiaddiction.model.FYANUser;
import com.brivania.antiaddiction.service.LogService;
import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYTimeUtils;
import com.brivania.core.utils.FYTimer;
import com.brivania.debuger.FYDebugger;
import com.brivania.debuger.localdata.FYDCacheService;
import com.brivania.debuger.model.FYDebuggerInfo;
import com.brivania.debuger.model.FYDebuggerLogInfo;

public class FYANAddictionManager {
    /** 计时间隔 秒 */
    public static int TIMER_DELAY = 10;
    /** 不用判断，可玩 */
    public static int CAN_PLAY = 1;
    /** 在可玩时间段，但是超出可玩时长 */
    public static int BEYOND_DURATION = 2;
    /** 不在可玩时间段 */
    public static int BEYOND_SECTION = 3;
    /** 没有用户 */
    public static int IS_EMPTY_USER = 4;
    /** 是年龄限制用户 */
    public static int IS_AGE_LIMIT_USER = 5;
    private static FYANAddictionManager instance;
    /** 用户信息 */
    private FYANUser mUser;
    /** 定时器 */
    private FYTimer mTimer;
    /** 游戏是否在后台运行 */
    private boolean mIsBackground;
    /**
     * Counts ticks between activity reports.
     */
    private int mReportCount;

    /**
     * Sends one record to the debugger under the "antiaddiction" module, stamped with the current
     * date, and mirrors only the method and message to the debug log.
     */
    private void logDebugger(String method, String params, String message, String status) {
        FYDebuggerLogInfo info = new FYDebuggerLogInfo();
        info.setModule("antiaddiction");
        info.setMethod(method);
        info.setMessage(message);
        info.setStatus(status);
        info.setParams(params);
        info.setTime(FYTimeUtils.getDate());
        FYDebugger.getInstance().log(info);
        FYLog.d("SDK:FYAntiAddiction>>" + "antiaddiction" + " >>method:" + method + ">>message:" + message);
    }

    private FYANAddictionManager() {
        mTimer = new FYTimer();
        mTimer.setIntervalSecond(TIMER_DELAY);
        // mTimerListener is declared further down, but field initializers run before the
        // constructor body, so it is already set when passed here.
        mTimer.setListener(mTimerListener);
        // Ticks do nothing with an empty user, so nothing is counted until setUser supplies a real
        // one.
        mUser = FYANUser.createEmptyUser();
        mIsBackground = false;
        // Starting at 60 makes the first tick's increment reach 61, so the first tick reports at
        // once.
        mReportCount = 60;
    }

    public static FYANAddictionManager getInstance() {
        // Later calls return the same instance, so the timer, user and background flag are shared
        // by every caller.
        if (instance == null) {
            instance = new FYANAddictionManager();
        }
        return instance;
    }

    /**
     * 是否能继续玩游戏
     */
    public int isCanPlay() {
        return canPlay();
    }

    public FYANUser getUser() {
        return mUser;
    }

    public void setUser(FYANUser user) {
        // The user must not be null, because toString is called on it at once; ticks then read and
        // update this user's play time and timeout flag.
        mUser = user;
        FYLog.d("防沉迷SDK>>当前用户>>" + mUser.toString());
    }

    public void onStart() {
        // Clearing the flag lets ticks resume checking and crediting play time.
        mIsBackground = false;
    }

    public void onStop() {
        // While set, onTick still reports activity but returns before checking or crediting play
        // time.
        mIsBackground = true;
    }

    /** 开始计时 */
    public void startTimer() {
        FYLog.d("防沉迷SDK>>计时器启动");
        // Until this runs no tick fires, so play time never grows.
        mTimer.start();
    }

    private int canPlay() {
        FYLog.d("防沉迷SDK>>判断是否可玩");
        if (FYDCacheService.getInstance().isOpenHealth()) {
            FYLog.d("防沉迷SDK>>调试开关开启");
            return debugCanPlay();
        } else {
            return regularCanPlay();
        }
    }

    public int regularCanPlay() {
        // The switch is checked before any user check, so with it off even an empty user gets
        // CAN_PLAY.
        if (!FYANServerConfigManager.getInstance().isAntiAddiction()) {
            FYLog.d("防沉迷SDK>>开关没开>>可玩");
            //开关都没开
            return CAN_PLAY;
        } else if (mUser.isWhiteList()) {
            FYLog.d("防沉迷SDK>>在白名单内>>可玩");
            //在白名单内
            return CAN_PLAY;
        }
        if (mUser.isIsEmptyUser()) {
            FYLog.d("防沉迷SDK>>当前没有用户>>可玩");
            //当前无用户
            return IS_EMPTY_USER;
        }
        if (mUser.isAgeLimit()) {
            FYLog.d("防沉迷SDK>>当前用户>>年龄限制");
            //当前用户受年龄限制
            return IS_AGE_LIMIT_USER;
        }
        if (mUser.isAdult()) {
            FYLog.d("防沉迷SDK>>成年人>>可玩");
            //是成年人
            return CAN_PLAY;
        }
        long min = FYANServerConfigManager.getInstance().getMinTime();
        long max = FYANServerConfigManager.getInstance().getMaxTime();
        long now = Long.valueOf(FYServerConfigManager.getInstance().getServerTime());
        FYLog.d("防沉迷SDK>>可玩时间段:" + min + "~" + max + ">>当前时间:" + now);
        // Both bounds are inclusive: with min 1000 and max 2000, a server time of 2000 is still
        // inside. A non-numeric server time string makes Long.valueOf throw NumberFormatException.
        if (now >= min && now <= max) {
            //在可玩时间段内
            long duration = FYANServerConfigManager.getInstance().getGameDuration();
            FYLog.d("防沉迷SDK>>可玩时间:" + duration + ">>已玩时间:" + mUser.getPlayTime());
            // Reaching the limit exactly already blocks: a duration of 3600 with 3600 played gives
            // BEYOND_DURATION.
            if (mUser.getPlayTime() >= duration) {
                //已玩时间超出可玩时间
                FYLog.d("防沉迷SDK>>已玩时间超出可玩时间");
                return BEYOND_DURATION;
            } else {
                FYLog.d("防沉迷SDK>>可玩");
                return CAN_PLAY;
            }
        } else {
            //不在可玩时间段内
            FYLog.d("防沉迷SDK>>没在可玩时间段内");
            return BEYOND_SECTION;
        }
    }

    /**
     * Unlike regularCanPlay, these rules skip the switch, age-limit and time-window checks and
     * compare play time only with the health module's duration.
     */
    public int debugCanPlay() {
        if (mUser.isWhiteList()) {
            FYLog.d("防沉迷SDK>>在白名单内>>可玩");
            //在白名单内
            return CAN_PLAY;
        }
        if (mUser.isIsEmptyUser()) {
            FYLog.d("防沉迷SDK>>当前没有用户>>不可玩");
            //当前无用户
            return IS_EMPTY_USER;
        }
        if (mUser.isAdult()) {
            FYLog.d("防沉迷SDK>>成年人>>可玩");
            //是成年人
            return CAN_PLAY;
        }
        // Integer.valueOf throws NumberFormatException if this duration string is not a whole
        // number.
        int duration = Integer.valueOf(FYDCacheService.getInstance().getHealthModuleInfo().getDuration());
        FYLog.d("防沉迷SDK>>debug可玩时间:" + duration + ">>已玩时间:" + mUser.getPlayTime());
        if (mUser.getPlayTime() >= duration) {
            //已玩时间超出可玩时间
            FYLog.d("防沉迷SDK>>已玩时间超出debug可玩时间");
            return BEYOND_DURATION;
        } else {
            FYLog.d("防沉迷SDK>>可玩");
            return CAN_PLAY;
        }
    }

    /** 剩余时间 */
    private String remainTime() {
        // "0" is returned when the switch is off, or the user is empty, adult or whitelisted.
        String result = "0";
        if (!FYANServerConfigManager.getInstance().isAntiAddiction()) {
            //无开关
            return result;
        }
        if (mUser.isIsEmptyUser()) {
            //无用户
            return result;
        }
        if (mUser.isAdult() || mUser.isWhiteList()) {
            //是成年人，或者登录用户不受防沉迷的限制
            return result;
        } else {
            int remain = FYANServerConfigManager.getInstance().getGameDuration();
            remain = remain - mUser.getPlayTime();
            // Over-limit play is clamped: a duration of 3600 with 3700 played gives -100, reported
            // as "0"; with 1200 played it gives "2400".
            if (remain < 0) {
                remain = 0;
            }
            return String.valueOf(remain);
        }
    }

    /** 总时间 */
    private String totalTime() {
        String result = "0";
        if (!FYANServerConfigManager.getInstance().isAntiAddiction()) {
            //无开关
            return result;
        }
        if (mUser.isIsEmptyUser()) {
            //无用户
            return result;
        }
        if (mUser.isAdult() || mUser.isWhiteList()) {
            //是成年人，或者登录用户不受防沉迷的限制
            return result;
        } else {
            // The total is simply the configured duration, whatever has been played.
            long total = FYANServerConfigManager.getInstance().getGameDuration();
            result = String.valueOf(total);
            return result;
        }
    }

    /** 超时回调 */
    public void timeoutCallBack() {
        FYANResponse info = new FYANResponse();
        // Both times are taken from the server duration even when canPlay follows the debug rules.
        String total = totalTime();
        String remain = remainTime();
        // -1 means still playable and 0 means the limit is reached, for any non-CAN_PLAY code.
        if (canPlay() == CAN_PLAY) {
            info.setStatus(-1);
            info.setMessage("未到达防沉迷时间");
        } else {
            info.setStatus(0);
            info.setMessage("到达防沉迷时间");
        }
        info.setDataValue("total_time", total);
        info.setDataValue("remain_time", remain);
        // Without a listener nothing is reported or dispatched, yet onTick still sets the timeout
        // flag, so this callback is not retried for that block.
        if (FYAntiAddictionListenerHolder.getInstence().getListener() != null) {
            LogService.init()
                    .eventId("11002")
                    .desc("回调-FYANTimeOutCallback")
                    .addJsonExtra("callbackInfo", info.toJSON())
                    .report();
            FYAntiAddictionListenerHolder.getInstence().getListener().fyanTimeOutCallback(info);
            // The message text goes in as the debugger status and the message is left empty.
            logDebugger("FYANTimeOutCallback", info.toJSON(), "", info.getMessage());
            sendDebugger("FYANTimeOutCallback", info.toJSON(), "", "success", info.getMessage());
        }
    }

    private void sendDebugger(String method, String params, String message, String status, String statusText) {
        FYDebuggerInfo debuggerInfo = new FYDebuggerInfo();
        debuggerInfo.setModule("antiaddiction");
        debuggerInfo.setMethod(method);
        debuggerInfo.setParams(params);
        debuggerInfo.setUrl("");
        debuggerInfo.setMessage(message);
        debuggerInfo.setStatus(status);
        debuggerInfo.setStatusText(statusText);
        FYDebugger.getInstance().send(debuggerInfo);
    }

    /** 定时器回调监听 */
    private FYTimer.FYTimerListener mTimerListener = new FYTimer.FYTimerListener() {
        @Override
        public void onFinish() {
        }

        @Override
        public void onTick() {
            // Runs before the early returns, so activity reports continue in the background and
            // with no user.
            reportTimerActive();
            if (mIsBackground) {
                FYLog.d("防沉迷SDK>>置于后台");
                return;
            }

            if (mUser.isIsEmptyUser()) {
                FYLog.d("防沉迷SDK>>当前没有用户");
                return;
            }

            if (mUser.isAgeLimit()) {
                FYLog.d("防沉迷SDK>>限制年龄登录");
                return;
            }

            int result = canPlay();
            if (result == BEYOND_SECTION) {
                // The flag makes a continuing block fire the callback only on its first tick.
                if (!mUser.isIsTimeoutCallback()) {
                    timeoutCallBack();
                    mUser.setIsTimeoutCallback(true);
                }
            } else if (result == BEYOND_DURATION){
                if (!mUser.isIsTimeoutCallback()) {
                    timeoutCallBack();
                    mUser.setIsTimeoutCallback(true);
                }
            } else {
                //在可玩时间段，已玩时间没有超出可玩时间
                mUser.updatePlayTime(mUser.getPlayTime() + TIMER_DELAY);
                // Clearing the flag lets a later block fire the callback again.
                mUser.setIsTimeoutCallback(false);
            }
        }
    };

    private void reportTimerActive() {
        long currentTime = Long.valueOf(FYServerConfigManager.getInstance().getServerTime());
        long min = FYANServerConfigManager.getInstance().getMinTime();
        long max = FYANServerConfigManager.getInstance().getMaxTime();
        int playTime = mUser.getPlayTime();
        // Uses the same duration source that canPlay would choose, so the report matches the
        // active rules.
        int gameDuration = FYDCacheService.getInstance().isOpenHealth()
                ? Integer.valueOf(FYDCacheService.getInstance().getHealthModuleInfo().getDuration())
                : FYANServerConfigManager.getInstance().getGameDuration();
        mReportCount++;
        // After the first tick this reports every 60 ticks, which is 600 seconds with a 10-second
        // delay.
        if (mReportCount >= 60) {
            mReportCount = 0;
            boolean isOpenHealth = FYDCacheService.getInstance().isOpenHealth();
            LogService.init()
                    .eventId("11010")
                    .desc("计时器活跃")
                    .addExtra("currentTime", String.valueOf(currentTime))
                    .addExtra("min", String.valueOf(min))
                    .addExtra("max", String.valueOf(max))
                    .addExtra("playTime", String.valueOf(playTime))
                    .addExtra("gameDuration", String.valueOf(gameDuration))
                    .addExtra("openId", mUser.getOpenId())
                    .addExtra("isAudlt", String.valueOf(mUser.isAdult()))
                    .addExtra("mIsBackground", String.valueOf(mIsBackground))
                    .addExtra("OpenHealth", String.valueOf(isOpenHealth))
                    .report();
        }
    }
}
