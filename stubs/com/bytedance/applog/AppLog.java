/*
 * Stand-in for ByteDance's analytics SDK (com.bytedance.applog.AppLog, RangersAppLog); no registry
 * serves it. It keeps the init arguments and every event it is given instead of uploading them.
 */
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AppLog {

    public static Context context;
    public static InitConfig config;
    public static Activity activity;
    public static boolean encryptAndCompress;

    /** Events so far, oldest first: {name, params}. */
    public static final List<Object[]> events = new ArrayList<>();

    public static void init(Context context, InitConfig config, Activity activity) {
        AppLog.context = context;
        AppLog.config = config;
        AppLog.activity = activity;
    }

    public static void setEncryptAndCompress(boolean enable) {
        encryptAndCompress = enable;
    }

    public static void onEventV3(String event, JSONObject params) {
        events.add(new Object[]{event, params});
    }
}
