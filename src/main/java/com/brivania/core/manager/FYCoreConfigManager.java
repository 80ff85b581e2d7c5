/*
 * Reads the JSON settings from the app's assets once, when getInstance is first called, and keeps
 * the parsed object for later lookups. The constructor copies four top-level values into public
 * fields, and the getters read nested objects out of the same JSONObject. getDebug is the
 * exception: it reads local storage written by FYServerConfigManager.setDebug, not the settings. A
 * missing or malformed file makes getInstance throw, and because instance stays null the next call
 * tries again.
 */
package com.brivania.core.manager;

import android.content.Context;

import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYRegexUtils;
import com.brivania.core.utils.FYStorageUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 游戏配置，读自 assets/fy_config.json（首次使用时读取一次）。
 */
public class FYCoreConfigManager {

    public static final String CONFIG_FILE = "fy_config.json";
    public static final String DEBUG_KEY = "IS_DEBUG_DEVICE";

    private static FYCoreConfigManager instance;

    public String FY_GAME_APPID;
    public String FY_GAME_APPKEY;
    public String FY_GAME_CHANNELID;
    public String FY_GAME_DEBUG;

    private final JSONObject config;

    private FYCoreConfigManager() {
        // config has to be loaded first because the fields below are read from it.
        config = load();
        FY_GAME_APPID = config.optString("FY_GAME_APPID", "");
        FY_GAME_APPKEY = config.optString("FY_GAME_APPKEY", "");
        FY_GAME_CHANNELID = config.optString("FY_GAME_CHANNELID", "");
        FY_GAME_DEBUG = config.optString("FY_GAME_DEBUG", "0");
    }

    public static synchronized FYCoreConfigManager getInstance() {
        if (instance == null) {
            instance = new FYCoreConfigManager();
        }
        return instance;
    }

    private static JSONObject load() {
        // Needs FYAPP to already hold the Application, since the assets come from it.
        try (InputStream in = FYAPP.getInstance().getApplication().getAssets().open(CONFIG_FILE)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at end of stream; with a non-empty buffer it never returns 0, so the
            // loop ends only at end of stream.
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            return new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            // Read and JSON errors alike are wrapped here, so callers see a single exception type.
            throw new IllegalStateException("assets/" + CONFIG_FILE + " missing or invalid", e);
        }
    }

    /** the whole settings file */
    public JSONObject getConfig() {
        return config;
    }

    /** FY_GAME_EXTRA 中的一项 */
    public String getGameExtra(String key) {
        JSONObject extra = config.optJSONObject("FY_GAME_EXTRA");
        return extra == null ? "" : extra.optString(key, "");
    }

    /** FY_COMBINE_EXTRA 的 JSON 文本 */
    public String getCombineExtraJson(Context context) {
        JSONObject extra = config.optJSONObject("FY_COMBINE_EXTRA");
        // An absent object gives "{}", so callers always get parseable JSON.
        return extra == null ? "{}" : extra.toString();
    }

    /** 主题色，缺省或无效时为 #1D67FA */
    public String getThemeColor() {
        JSONObject extra = config.optJSONObject("FY_COMBINE_EXTRA");
        // A null fallback lets isColor reject an absent key; a non-string value is read as its
        // text.
        String color = extra == null ? null : extra.optString("theme_color", null);
        // Only #RRGGBB or #AARRGGBB pass; for example "#FFF" or "red" falls back to the default.
        return FYRegexUtils.isColor(color) ? color : "#1D67FA";
    }

    /** 设备调试开关（FYServerConfigManager.setDebug 写入），"1" 或 "0" */
    public String getDebug() {
        // Any stored value other than "1", including the empty string for a switch never set,
        // reads as "0".
        return "1".equals(new FYStorageUtils().getString(DEBUG_KEY)) ? "1" : "0";
    }

    /**
     * Null in gives null out. Values are read with optString, so a nested object becomes its JSON
     * text.
     */
    static Map<String, String> toStringMap(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = obj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, obj.optString(key));
        }
        return map;
    }
}
