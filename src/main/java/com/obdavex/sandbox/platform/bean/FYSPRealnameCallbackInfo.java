/*
 * Result of a real-name and anti-addiction check: age, birthday, a message, and remaining and
 * total time as strings, plus an int status. getParams packs all six into a JSON string through
 * FYJSONUtils. The string getters pass through clearNull.
 */
package com.obdavex.sandbox.platform.bean;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

public class FYSPRealnameCallbackInfo {
    private String age;// : "年龄",
    private String birthday;// : "生日",
    private String message;//: "防沉迷提示信息"
    private String remainTime;//: "剩余时间"
    /**
     * Being an int, the status reads 0 until setStatus is called.
     */
    private int status;//: "防沉迷状态"
    private String totalTime;//: "总时间"

    public String getAge() {
        return FYStringUtils.clearNull(age);
    }

    public String getBirthday() {
        return FYStringUtils.clearNull(birthday);
    }

    public String getMessage() {
        return FYStringUtils.clearNull(message);
    }

    /**
     * Puts all six fields into the map. status goes in as an autoboxed Integer, and the rest go in
     * as clearNull strings.
     */
    public String getParams() {
        Map<String, Object> mapOne = new HashMap<String, Object>();
        mapOne.put("status", getStatus());
        mapOne.put("message", getMessage());
        mapOne.put("birthday", getBirthday());
        mapOne.put("totalTime", getTotalTime());
        mapOne.put("remainTime", getRemainTime());
        mapOne.put("age", getAge());
        return FYJSONUtils.mapToJSON(mapOne);
    }
    public String getRemainTime() {
        return FYStringUtils.clearNull(remainTime);
    }

    public int getStatus() {
        return status;
    }

    public String getTotalTime() {
        return FYStringUtils.clearNull(totalTime);
    }

    public void setAge(String age) {
        this.age = age;

    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;

    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRemainTime(String remainTime) {
        this.remainTime = remainTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }
}
