/*
 * Exposes aggregation settings taken from the core config: the game Activity class name, cached at
 * first getInstance, and keys from the extra JSON, which are re-read on every call.
 */
package com.brivania.combine.manager;

import com.brivania.core.base.FYAPP;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.utils.FYJSONUtils;

import org.json.JSONObject;

/**
 * 聚合配置，与核心配置同源（assets/fy_config.json）：闪屏结束后启动的游戏界面与聚合扩展参数。
 */
public class FYCombineConfigManager {

    private static FYCombineConfigManager instance;

    // 闪屏结束后启动的游戏 Activity 全类名
    public String FY_PLATFORM_ACTIVITY;

    private FYCombineConfigManager() {
        // A missing key leaves this null, and changes to the config after construction are not
        // seen.
        FY_PLATFORM_ACTIVITY = FYCoreConfigManager.getInstance().getConfig().optString("FY_PLATFORM_ACTIVITY", null);
    }

    public static FYCombineConfigManager getInstance() {
        if (instance == null) {
            instance = new FYCombineConfigManager();
        }
        return instance;
    }

    /**
     * FY_COMBINE_EXTRA 中的一项（theme_color、passport_code、payment_code），没有时为空串。
     */
    public String getCombineExtra(String key) {
        // Uses the Application stored by FYAPP; a null parse result or a missing key yields an
        // empty string.
        JSONObject extra = FYJSONUtils.jsonToJSONObject(FYCoreConfigManager.getInstance().getCombineExtraJson(FYAPP.getInstance().getApplication()));
        return extra == null ? "" : extra.optString(key, "");
    }
}
