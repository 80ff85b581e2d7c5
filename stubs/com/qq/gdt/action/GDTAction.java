/*
 * Stand-in for Tencent's ad-conversion analytics SDK (com.qq.gdt.action.GDTAction); no registry
 * serves it. It keeps each action it is given instead of uploading it.
 */
package com.qq.gdt.action;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GDTAction {

    /** Actions so far, oldest first: {type, params}. */
    public static final List<Object[]> actions = new ArrayList<>();

    public static void logAction(String actionType, JSONObject params) {
        actions.add(new Object[]{actionType, params});
    }
}
