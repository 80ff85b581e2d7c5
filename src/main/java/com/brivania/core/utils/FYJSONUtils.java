/*
 * Converts between Maps, JSONObjects and JSON text; null input gives "" or null instead of
 * throwing.
 */
package com.brivania.core.utils;

import org.json.JSONObject;

import java.util.Map;

public class FYJSONUtils {

    public static String mapToJSON(Map map) {
        // Null gives an empty string rather than "null".
        return map == null ? "" : new JSONObject(map).toString();
    }

    public static String jsonObjectToJSON(JSONObject obj) {
        return obj == null ? "" : obj.toString();
    }

    /** null for null, empty or invalid text */
    public static JSONObject jsonToJSONObject(String json) {
        // Empty text is rejected before parsing, and a parse failure also gives null.
        if (FYStringUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }
}
