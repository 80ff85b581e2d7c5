/*
 * Singleton that reads the environment type and the dev URL map from the settings loaded by
 * FYCoreConfigManager.
 */
package com.brivania.core.manager;

import java.util.Map;

/**
 * 环境与测试地址：FY_ENVIRONMENT_TYPE（"dev" / "sit" / 其他为正式）与 FY_DEV_URL_MAP，来自 assets/fy_config.json。
 */
public class FYCUrlService {

    private static FYCUrlService instance;

    public static synchronized FYCUrlService getInstance() {
        if (instance == null) {
            instance = new FYCUrlService();
        }
        return instance;
    }

    public String getEnvironmentType() {
        // An absent key gives an empty string.
        return FYCoreConfigManager.getInstance().getConfig().optString("FY_ENVIRONMENT_TYPE", "");
    }

    /** null when the settings have no dev URL map */
    public Map<String, String> getDevURLMap() {
        // toStringMap reads each value with optString, so numbers or nested objects come back as
        // their text.
        return FYCoreConfigManager.toStringMap(FYCoreConfigManager.getInstance().getConfig().optJSONObject("FY_DEV_URL_MAP"));
    }
}
