/*
 * Describes an anti-addiction user after login (age, adult flag, white-list flag, age-limit flag
 * and openId) and keeps that user's daily play time in storage keyed by openId. The constructor
 * restores the stored play time through initPlayTime. That value is zeroed when the openId is
 * empty, when nothing is stored, or when the saved server time is not on the same day as the
 * current server time. updatePlayTime writes the play time together with the current server time,
 * so the next construction can tell whether the value is still today's.
 */
package com.brivania.antiaddiction.model;

import com.brivania.antiaddiction.manager.FYANServerConfigManager;
import com.brivania.antiaddiction.util.FYDateUtil;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStorageUtils;
import com.brivania.core.utils.FYStringUtils;

/**
 * 防沉迷用户信息
 * 用于玩家登陆游戏后
 * 查询得到的必要用户信息
 * 年龄:age
 * 是否成年:isAdult
 * 是否为防沉迷白名单用户:isWhiteList
 * 游戏自己的openId
 * 已经游玩时长
 */
public class FYANUser {

    public static final String FYAN_PLAY_TIME_FLAG = "FYAN_PLAY_TIME_FLAG";//防沉迷玩家已经游玩时长
    public static final String FYAN_WHEN_DATE_FLAG = "FYAN_WHEN_DATE_FLAG";//防沉迷存入玩家已游玩时间的时间点

    private int mAge;
    private boolean mAdult;
    private String mOpenId;
    private int mPlayTime;
    private boolean mIsWhiteList;
    private FYStorageUtils mStorageUtils;
    /**
     * 空用户，成年用户
     */
    private boolean mIsEmptyUser;
    /**
     * 用户信息回传超时
     */
    private boolean mIsTimeoutCallback;

    /**
     * 是否年龄受限
     */
    private boolean isAgeLimit;


    public FYANUser(int age, boolean adult, String openId, boolean isWhiteList, boolean isAgeLimit) {
        this.mAge = age;
        this.mAdult = adult;
        this.mOpenId = openId;
        this.mIsWhiteList = isWhiteList;
        // Must be assigned before initPlayTime runs at the end of the constructor, because that
        // read goes through this instance.
        this.mStorageUtils = new FYStorageUtils();
        this.mIsEmptyUser = false;
        this.mIsTimeoutCallback = false;
        this.isAgeLimit = isAgeLimit;
        //持久化读取防沉迷玩家已经游玩时长
        this.initPlayTime(openId);
    }

    /**
     * 获取一个指定openId的成年用户:user
     */
    public static FYANUser createAdultUser(String openID) {
        // Age 20, adult, not white-listed and not age-limited; with a non-empty openID, today's
        // stored play time is loaded.
        FYANUser user = new FYANUser(20, true, openID, false, false);
        user.mIsEmptyUser = false;
        return user;
    }

    /**
     * 获取一个空用户:user
     * 空用户对应成年用户
     */
    public static FYANUser createEmptyUser() {
        // The empty openId makes initPlayTime give 0 and turns updatePlayTime into a no-op, so
        // nothing is persisted for this user.
        FYANUser user = new FYANUser(0, true, "", false, false);
        user.mIsEmptyUser = true;
        return user;
    }

    /**
     * 持久化读取玩家已经游玩时长
     *
     * @param openId 用户ID 用来区分是哪个用户 是否是同一个用户
     */
    private void initPlayTime(String openId) {
        if (FYStringUtils.isEmpty(openId)) {
            this.mPlayTime = 0;
            return;
        }

        //获取防沉迷玩家已经游玩时长
        String playTime = mStorageUtils.getMapItem(FYAN_PLAY_TIME_FLAG, openId);
        if (FYStringUtils.isEmpty(playTime)) {
            this.mPlayTime = 0;
            return;
        }
        // A stored value that is not an integer makes Integer.valueOf throw NumberFormatException
        // out of the constructor.
        this.mPlayTime = Integer.valueOf(playTime);
        FYLog.d("当前用户openId:" + openId + ">>持久化读取当前用户已玩时间:" + this.mPlayTime);

        String whenDate = mStorageUtils.getMapItem(FYAN_WHEN_DATE_FLAG, openId);
        if (FYStringUtils.isEmpty(whenDate)) {
            this.mPlayTime = 0;
            return;
        }
        // The saved time and getServerTime() share a unit, because updatePlayTime stores that same
        // value; both are multiplied by 1000 before the same-day check. Example: 3600 saved on an
        // earlier day is read back as 0.
        if (!FYDateUtil.isToday(Long.valueOf(whenDate) * 1000L, FYANServerConfigManager.getInstance().getServerTime() * 1000L)) {
            this.mPlayTime = 0;
        }
    }

    public int getAge() {
        return mAge;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public int getPlayTime() {
        return mPlayTime;
    }

    public boolean isAdult() {
        return mAdult;
    }

    public boolean isAgeLimit() {
        return isAgeLimit;
    }

    public boolean isIsEmptyUser() {
        return mIsEmptyUser;
    }

    public boolean isIsTimeoutCallback() {
        return mIsTimeoutCallback;
    }

    public boolean isWhiteList() {
        return mIsWhiteList;
    }

    public void setAgeLimit(boolean ageLimit) {
        isAgeLimit = ageLimit;
    }

    public void setIsTimeoutCallback(boolean isTimeoutCallback) {
        this.mIsTimeoutCallback = isTimeoutCallback;
    }

    @Override
    public String toString() {
        return "FYANUser{" +
                "mAge=" + mAge +
                ", mAdult=" + mAdult +
                ", mOpenId='" + mOpenId + '\'' +
                ", mPlayTime=" + mPlayTime +
                ", mIsWhiteList=" + mIsWhiteList +
                '}';
    }

    public void updatePlayTime(int playTime) {
        // Users without an openId keep their play time unchanged, and nothing is written for them.
        if (FYStringUtils.isEmpty(mOpenId)) {
            return;
        }
        this.mPlayTime = playTime;

        //持久化更新防沉迷玩家已经游玩时长
        mStorageUtils.setMapItem(FYAN_PLAY_TIME_FLAG, mOpenId, String.valueOf(playTime));
        // Storing the server time beside the play time is what lets initPlayTime discard the value
        // on a later day.
        mStorageUtils.setMapItem(FYAN_WHEN_DATE_FLAG, mOpenId, String.valueOf(FYANServerConfigManager.getInstance().getServerTime()));
    }
}
