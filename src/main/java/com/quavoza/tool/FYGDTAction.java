package com.quavoza.tool;

import com.qq.gdt.action.GDTAction;

import org.json.JSONException;
import org.json.JSONObject;

public class FYGDTAction {
    /**
     * 统计数据接入接口
     *
     * @param flag
     * @param name
     * @param title
     */
    public static void LogActionWithParam (String flag, String name, String title) {
        try {
            JSONObject myScreenLevelData = new JSONObject();
            // name becomes the JSON key and title its value; a JSONException skips logging the
            // action entirely.
            myScreenLevelData.put(name, title);
            GDTAction.logAction(flag, myScreenLevelData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
