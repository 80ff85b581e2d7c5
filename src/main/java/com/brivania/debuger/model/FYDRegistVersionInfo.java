/*
 * Carries a module, a version and a language, each read back through FYStringUtils.clearNull.
 * getParams returns them as a three-entry map keyed "module", "version" and "language".
 * getStringParams builds the same map and converts it to a JSON string through JSONObject and
 * FYJSONUtils.
 */
package com.brivania.debuger.model;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FYDRegistVersionInfo {
    private String module;
    private String verSion;
    private String language;

    public String getLanguage() {
        return FYStringUtils.clearNull(language);
    }

    public String getModule() {
        return FYStringUtils.clearNull(module);
    }

    public Map getParams() {
        Map map = new HashMap();
        map.put("module", getModule());
        map.put("version", getVerSion());
        map.put("language", getLanguage());
        return map;
    }

    /**
     * Repeats the map building in getParams instead of calling it, so a renamed or added key has
     * to be changed in both methods to keep the map and the JSON the same.
     */
    public String getStringParams() {
        Map map = new HashMap();
        map.put("module", getModule());
        map.put("version", getVerSion());
        map.put("language", getLanguage());
        return FYJSONUtils.jsonObjectToJSON(new JSONObject(map));
    }

    public String getVerSion() {
        return FYStringUtils.clearNull(verSion);
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setVerSion(String verSion) {
        this.verSion = verSion;
    }
}
