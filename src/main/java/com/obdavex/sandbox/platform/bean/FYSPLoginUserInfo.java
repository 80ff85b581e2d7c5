/*
 * Keeps the logged-in account's details in one lazily created shared instance, together with
 * string constants used as key names. Login state depends on userId alone: isLogin is true once a
 * non-empty userId is set. clearUserInfo empties userId along with the other session fields, which
 * turns isLogin false. Some getters pass their field through FYStringUtils.clearNull and others
 * return it raw.
 */
package com.obdavex.sandbox.platform.bean;

import com.brivania.core.utils.FYStringUtils;

public class FYSPLoginUserInfo {
    public static final String Token = "token";
    public static final String USERNAME = "username";
    public static final String USERID = "user_id";
    public static final String PASSWORD = "password";
    public static final String AGE = "age";
    public static final String BIRTHDAY = "birthday";
    public static final String TIME = "time";

    private static FYSPLoginUserInfo user;
    private String userType; // 用户类型 1游客，2正常用户
    private String idNoUserName; // 用户id编号
    /**
     * Fields initialised to "" make the raw getters (password, time, user id, user name) return ""
     * until set. userType, idNoUserName and isCertificate start as null.
     */
    private String age = ""; //用户年龄
    private String userId = ""; // 用户id
    private String time = ""; // 保存本地用户时间戳
    // 用户其他信息皆为账号SDK上次成功登陆时记录，切换账号后应重录赋值
    private String userName = "";// 用户名
    private String passWord = "";// 密码
    private String token = "";// 登录后返回给客户端的token
    private String birthday = "";// 用户生日

    private String isCertificate; // 是否开启实名认证

    public static FYSPLoginUserInfo getInstence() {
        if (null == user) {
            user = new FYSPLoginUserInfo();
        }
        return user;
    }

    /**
     * Empties age, birthday, password, user name, user id, token and the certification flag.
     * userType, idNoUserName and time keep their values. Example: after setUserId("42"), isLogin
     * is true; after this call it is false.
     */
    public void clearUserInfo() {
        setAge("");
        setBirthday("");
        setPassWord("");
        setUserName("");
        setUserId("");
        setToken("");
        setIsCertificate("");
    }

    public String getAge() {
        return FYStringUtils.clearNull(age);
    }

    public String getBirthday() {
        return FYStringUtils.clearNull(birthday);
    }

    public String getIdNoUserName() {
        return FYStringUtils.clearNull(idNoUserName);
    }

    public String getIsCertificate() {
        return FYStringUtils.clearNull(isCertificate);
    }

    /**
     * Returns the raw field, so a null given to setPassWord comes back as null, unlike the getters
     * that use clearNull.
     */
    public String getPassWord() {
        return passWord;
    }

    public String getTime() {
        return time;
    }

    public String getToken() {
        return FYStringUtils.clearNull(token);
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserType() {
        return FYStringUtils.clearNull(userType);
    }

    /**
     * Logged in means userId is non-empty after clearNull. The token and user name play no part in
     * this check.
     */
    public boolean isLogin() {
        return !("".equals(FYStringUtils.clearNull(userId)));
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;

    }

    public void setIdNoUserName(String idNoUserName) {
        this.idNoUserName = idNoUserName;
    }

    public void setIsCertificate(String isCertificate) {
        this.isCertificate = isCertificate;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserType(String userType) {
        this.userType = userType;

    }
}
