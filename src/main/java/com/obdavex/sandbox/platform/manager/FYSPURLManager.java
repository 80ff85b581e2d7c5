/*
 * Picks the base API address and the report address from the environment type given by
 * FYCUrlService. "dev" takes overrides from its dev URL map and falls back to the built-in dev
 * constants when an entry is absent or empty. "sit" uses the fixed test addresses, and any other
 * value, including null, uses production. For the API address, production also picks domestic or
 * overseas from the game_issued extra. Each getter recomputes the address on every call and caches
 * it in a field. The deprecated setters do nothing, so isDev stays false.
 */
package com.obdavex.sandbox.platform.manager;

import com.brivania.core.manager.FYCUrlService;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

public class FYSPURLManager {


    private static FYSPURLManager instance;

    // dev
    private static final String SP_DEV_URL = "http://api-dev.alpha-lab.example/open";
    // sit
    private static final String SP_SIT_URL = "https://test-api.alpha-main.example/open";
    // 国内pro
    private static final String SP_PRO_URL = "https://api.alpha-main.example/open";
    // 海外pro
    private static final String SP_OVERSEA_PRO_URL = "https://intl-api.beta-global.example/open";
    // 上报域名，dev
    private static final String SP_REPORT_DEV_URL = "http://log.alpha-lab.example/ps";
    // 上报域名，sit
    private static final String SP_REPORT_SIT_URL = "https://test-log.alpha-main.example/ps";
    // 上报域名，pro
    private static final String SP_REPORT_PRO_URL = "https://log.alpha-main.example/ps";

    private Map<String, String> devURLMap;
    private String baseURL;
    private String baseReportURL;
    private boolean isDev;

    private FYSPURLManager() {
    }

    public static FYSPURLManager getInstance() {
        if (instance == null) {
            instance = new FYSPURLManager();
        }
        return instance;
    }

    /**
     * Kept only for compatibility; the argument is ignored and the environment always comes from
     * FYCUrlService.
     */
    @Deprecated
    public void setIsDev(boolean dev) {

    }

    @Deprecated
    public boolean isDev() {
        return isDev;
    }

    /**
     * Kept only for compatibility; the dev map is always read fresh from FYCUrlService instead.
     */
    @Deprecated
    public void setDevURLMap(Map map) {

    }

    public String getBaseURL() {
        String env = FYCUrlService.getInstance().getEnvironmentType();
        if ("dev".equals(env)) {
            this.devURLMap = FYCUrlService.getInstance().getDevURLMap();
            // A null map is replaced by an empty one so the lookup below returns null and falls
            // back to the dev constant.
            if (devURLMap == null) {
                devURLMap = new HashMap<>();
            }
            String fysp3Host = devURLMap.get("FY_SANDBOX_URL");
            if (FYStringUtils.isEmpty(fysp3Host)) {
                fysp3Host = SP_DEV_URL;
            }
            this.baseURL = fysp3Host;
        } else {
            if ("sit".equals(env)) {
                baseURL = SP_SIT_URL;
            } else {
               baseURL = getEnviromentProURL();
            }
        }
        return baseURL;
    }

    /**
     * An empty value or "1" selects domestic production, "2" selects overseas, and any other
     * value, such as "3", also falls back to domestic.
     */
    private String getEnviromentProURL() {

            String issued = FYCoreConfigManager.getInstance().getGameExtra("game_issued");
            if (FYStringUtils.isEmpty(issued) || "1".equals(issued)) {
                return SP_PRO_URL;
            } else if ("2".equals(issued)) {
                return SP_OVERSEA_PRO_URL;
            }
            return SP_PRO_URL;

    }

    public String getBaseReportURL() {
        String env = FYCUrlService.getInstance().getEnvironmentType();
        if ("dev".equals(env)) {
            this.devURLMap = FYCUrlService.getInstance().getDevURLMap();
            if (devURLMap == null) {
                devURLMap = new HashMap<>();
            }
            // Uses a different override key from the API address, so the two dev addresses can be
            // set separately.
            String fysp3ReportHost = devURLMap.get("SP_PLATFORM_REPORT_URL");
            if (FYStringUtils.isEmpty(fysp3ReportHost)) {
                fysp3ReportHost = SP_REPORT_DEV_URL;
            }
            baseReportURL = fysp3ReportHost;
        } else {
            if ("sit".equals(env)) {
                this.baseReportURL = SP_REPORT_SIT_URL;
            } else {
                // Report addresses have no overseas variant; every environment that is neither dev
                // nor sit gets the same production address.
                this.baseReportURL = SP_REPORT_PRO_URL;
            }
        }
        return baseReportURL;
    }

}
