/*
 * Carries a login result to the game: status, user id, token and age. getParams builds the JSON
 * from the getters, so the string fields pass through FYStringUtils.clearNull first and status
 * stays an int.
 */
package com.obdavex.sandbox.platform.bean;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录结果
 */
public class FYSPLoginCallbackInfo {
    private int status;//: "状态"
    private String userId;//: "用户ID"
    private String token;//: "登录token"
    private String age;//: "年龄"

    public String getAge() {
        return FYStringUtils.clearNull(age);
    }

    /**
     * The keys are "status", "userId", "token" and "age"; the camel-case "userId" differs from the
     * "user_id" key the login pages read from server responses.
     */
    public String getParams() {
        Map<String, Object> mapOne = new HashMap<String, Object>();
        mapOne.put("status", getStatus());
        mapOne.put("userId", getUserId());
        mapOne.put("token", getToken());
        mapOne.put("age", getAge());
        return FYJSONUtils.mapToJSON(mapOne);
    }

    public int getStatus() {
        return status;
    }

    public String getToken() {
        return FYStringUtils.clearNull(token);
    }

    public String getUserId() {
        return FYStringUtils.clearNull(userId);
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
