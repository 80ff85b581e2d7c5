/*
 * Holds the scene value for the anti-addiction user info request. getParams turns it into a
 * one-key JSON body through FYJSONUtils.mapToJSON, and getScene returns the clearNull-processed
 * value rather than the raw field.
 */
package com.brivania.antiaddiction.model;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 防沉迷数据封装
 */
public class FYANAntiAddictionInfo {

    private String scene;

    /**
     * 防沉迷用户信息接口请求封装
     */
    public String getParams() {
        Map param = new HashMap();
        param.put("scene", FYStringUtils.clearNull(scene));
        return FYJSONUtils.mapToJSON(param);
    }

    public String getScene() {
        return FYStringUtils.clearNull(scene);
    }

    public void setScene(String scene) {
        this.scene = scene;
    }
}
