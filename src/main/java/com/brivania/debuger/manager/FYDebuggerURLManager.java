/*
 * Chooses the debugger gateway base address from the environment type that FYCUrlService reports.
 * For "dev" it reads an override from the service's dev URL map under the key FY_DEBUGER_URL and
 * falls back to the dev constant; "sit" maps to the sit constant, and any other value, including
 * null, maps to production. Each call recomputes the result and stores it in baseURL. The
 * deprecated isDev flag is not used in this choice.
 */
package com.brivania.debuger.manager;

import com.brivania.core.manager.FYCUrlService;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Debuger的URL管理类
 */
public class FYDebuggerURLManager {
    private static FYDebuggerURLManager instance = null;

    private boolean isDev;

    private Map<String, String> devURLMap;

    private String baseURL;

    public static final String FY_DEV_DEBUGER_URL = "http://dev-gate.example/open";

    public static final String FY_PRO_DEBUGER_URL = "https://gate.example/open";

    public static final String FY_SIT_DEBUGER_URL = "https://sit-gate.example/open";

    private FYDebuggerURLManager() {
    }

    public static FYDebuggerURLManager getInstance() {
        if (null == instance) {
            instance = new FYDebuggerURLManager();
        }
        return instance;
    }

    /**
     * 获得Debuger的基地址
     *
     * @return 返回Debuger的基地址，开发版or正式版
     */
    public String getBaseURL() {
        String modeType = FYCUrlService.getInstance().getEnvironmentType();
        devURLMap = FYCUrlService.getInstance().getDevURLMap();
        // Calling equals on the literal means a null environment type does not throw; it falls
        // through to the production address.
        if ("dev".equals(modeType)) {
            // An absent map is replaced by an empty one, so the lookup returns null and the empty
            // check below picks the dev default.
            if (null == devURLMap) {
                devURLMap = new HashMap<>();
            }
            baseURL = devURLMap.get("FY_DEBUGER_URL");
            if (FYStringUtils.isEmpty(baseURL)) {
                baseURL = FY_DEV_DEBUGER_URL;
            }
        } else if ("sit".equals(modeType)) {
            baseURL = FY_SIT_DEBUGER_URL;
        } else {
            baseURL = FY_PRO_DEBUGER_URL;
        }
        return baseURL;
    }

    @Deprecated
    public boolean isDev() {
        return isDev;
    }

    @Deprecated
    public void setDevURLMap(Map devURLMap) {

    }

    @Deprecated
    public void setIsDev(boolean isDev) {
        this.isDev = isDev;
    }
}
