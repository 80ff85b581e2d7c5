/*
 * Picks the anti-addiction server's base address from FYCUrlService's environment type on every
 * call. dev uses FY_ANTIADDICTION_URL from the dev map when it is non-empty, else the built-in dev
 * address. sit uses the test address, and any other value, null included, uses production.
 */
package com.brivania.antiaddiction.manager;

import com.brivania.core.manager.FYCUrlService;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 防沉迷的URL管理类，基地址以"/"结尾
 */
public class FYANURLManager {

    private static FYANURLManager instance;

    // dev
    private static final String AN_DEV_URL = "http://anti-dev.alpha-lab.example/";
    // sit
    private static final String AN_SIT_URL = "https://test-anti.alpha-main.example/";
    // pro
    private static final String AN_PRO_URL = "https://anti.alpha-main.example/";

    private Map<String, String> devURLMap;
    private String baseURL;

    private FYANURLManager() {
    }

    public static FYANURLManager getInstance() {
        if (instance == null) {
            instance = new FYANURLManager();
        }
        return instance;
    }

    /**
     * "dev"时可由FY_ANTIADDICTION_URL覆盖
     */
    public String getBaseURL() {
        String env = FYCUrlService.getInstance().getEnvironmentType();
        if ("dev".equals(env)) {
            devURLMap = FYCUrlService.getInstance().getDevURLMap();
            // A null map becomes an empty one, so the lookup yields null and falls back to the dev
            // address.
            if (devURLMap == null) {
                devURLMap = new HashMap<>();
            }
            baseURL = devURLMap.get("FY_ANTIADDICTION_URL");
            if (FYStringUtils.isEmpty(baseURL)) {
                baseURL = AN_DEV_URL;
            }
        } else if ("sit".equals(env)) {
            baseURL = AN_SIT_URL;
        } else {
            baseURL = AN_PRO_URL;
        }
        return baseURL;
    }
}
