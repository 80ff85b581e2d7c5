/*
 * Sends one analytics action through GDTAction whose parameters are a single name-to-title entry;
 * if building the JSON throws, nothing is logged.
 */
package com.quavoza.tool;

import com.qq.gdt.action.GDTAction;

import org.json.JSONException;
import org.json.JSONObject;

public class FYGDTAction {
    /**
     * 统计数据接入接口
     *
     * @param actionType
     * @param name
     * @param title
     */
    public static void LogActionWithParam (String actionType, String name, String title) {
        try {
            JSONObject actionParams = new JSONObject();
            actionParams.put(name, title);
            GDTAction.logAction(actionType, actionParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
