/*
 * Carries the real-name verification data for the anti-addiction flow and builds the JSON request
 * body from it. getParams sends openId, unionId, identityBirthday, scene and identityAge.
 * identityName, identityNo and uuid are stored and exposed through deprecated accessors but are
 * never put into the body. The getters for openId, scene, age and birthday return
 * clearNull-processed values, while unionId and the deprecated fields come back as stored.
 */
package com.brivania.antiaddiction.model;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 防沉迷实名制数据封装
 */
public class FYANRealNameInfo {

    private String openId;//openId
    private String unionId;//unionId

    private String scene;//标识验证环境
    private String identityBirthday;//出生日期
    private String identityAge;//年龄

    private String identityName;//姓名
    private String identityNo;//身份证号
    private String uuid;//请求的标识

    /**
     * 实名制信息参数封装
     */
    public String getParams() {
        // The map's key names become the JSON field names sent with the request; each value is
        // passed through clearNull before it is put.
        Map params = new HashMap();

        params.put("openId", FYStringUtils.clearNull(openId));
        params.put("unionId", FYStringUtils.clearNull(unionId));

        params.put("identityBirthday", FYStringUtils.clearNull(identityBirthday));

        params.put("scene", FYStringUtils.clearNull(scene));
        params.put("identityAge", FYStringUtils.clearNull(identityAge));

        return FYJSONUtils.mapToJSON(params);
    }

    public String getIdentityAge() {
        return FYStringUtils.clearNull(identityAge);
    }

    public String getIdentityBirthday() {
        return FYStringUtils.clearNull(identityBirthday);
    }

    @Deprecated
    public String getIdentityName() {
        return identityName;
    }

    @Deprecated
    public String getIdentityNo() {
        return identityNo;
    }

    public String getOpenId() {
        return FYStringUtils.clearNull(openId);
    }

    public String getScene() {
        return FYStringUtils.clearNull(scene);
    }

    /**
     * Unlike getOpenId, this returns the field unchanged, so a caller gets null when unionId was
     * never set.
     */
    public String getUnionId() {
        return unionId;
    }

    @Deprecated
    public String getUuid() {
        return uuid;
    }

    public void setIdentityAge(String identityAge) {
        this.identityAge = identityAge;
    }

    public void setIdentityBirthday(String identityBirthday) {
        this.identityBirthday = identityBirthday;
    }

    @Deprecated
    public void setIdentityName(String identityName) {
        this.identityName = identityName;
    }

    @Deprecated
    public void setIdentityNo(String identityNo) {
        this.identityNo = identityNo;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    @Deprecated
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
