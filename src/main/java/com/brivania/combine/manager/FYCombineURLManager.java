/*
 * Chooses the aggregation service base address from the environment type reported by
 * FYCUrlService, with a dev-only override read from its dev URL map.
 */
package com.brivania.combine.manager;

import com.brivania.core.manager.FYCUrlService;
import com.brivania.core.utils.FYStringUtils;

import java.util.Map;

public class FYCombineURLManager {

    private static FYCombineURLManager instance;

    // dev
    private static final String COMBINE_DEV_URL = "http://combine-dev.alpha-lab.example";
    // sit
    private static final String COMBINE_SIT_URL = "https://test-combine.alpha-main.example";
    // pro
    private static final String COMBINE_PRO_URL = "https://combine.alpha-main.example";

    private FYCombineURLManager() {
    }

    public static FYCombineURLManager getInstance() {
        if (instance == null) {
            instance = new FYCombineURLManager();
        }
        return instance;
    }

    /**
     * 聚合服务域名，不带 "/open"（调用方拼接 "/open/..."）。dev 环境可用 FY_COMBINE_URL 覆盖。
     */
    public String getBaseURL() {
        String env = FYCUrlService.getInstance().getEnvironmentType();
        // With the literal first, a null environment falls through; any value other than dev or
        // sit, e.g. "uat", gets the production address.
        if ("dev".equals(env)) {
            Map<String, String> devURLMap = FYCUrlService.getInstance().getDevURLMap();
            String host = devURLMap == null ? null : devURLMap.get("FY_COMBINE_URL");
            // The dev constant is used when the map is null or FYStringUtils.isEmpty reports the
            // override empty.
            return FYStringUtils.isEmpty(host) ? COMBINE_DEV_URL : host;
        }
        if ("sit".equals(env)) {
            return COMBINE_SIT_URL;
        }
        return COMBINE_PRO_URL;
    }
}
