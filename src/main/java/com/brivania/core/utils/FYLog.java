/*
 * Writes debug and info logs under one fixed tag.
 */
package com.brivania.core.utils;

import android.util.Log;

public class FYLog {

    private static final String TAG = "FYSDK";

    public static void d(String msg) {
        // clearNull turns a null message into an empty one before logging.
        Log.d(TAG, FYStringUtils.clearNull(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, FYStringUtils.clearNull(msg));
    }
}
