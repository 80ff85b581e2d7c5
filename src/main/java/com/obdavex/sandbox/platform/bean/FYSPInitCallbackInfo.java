/*
 * Holds a status code and a message, and getParams turns them into a JSON object with "status" and
 * "message" keys. The logout and pay result types extend it without change.
 */
package com.obdavex.sandbox.platform.bean;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 初始化结果
 */
public class FYSPInitCallbackInfo {
    private int status;//: "状态"
    private String message;//: "提示信息"

    public String getMessage() {
        return FYStringUtils.clearNull(message);
    }

    public String getParams() {
        Map<String, Object> mapOne = new HashMap<String, Object>();
        mapOne.put("status", getStatus());
        mapOne.put("message", getMessage());
        return FYJSONUtils.mapToJSON(mapOne);
    }

    public int getStatus() {
        return status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
