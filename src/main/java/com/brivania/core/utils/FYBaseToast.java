/*
 * Shows a short toast from any thread; null or empty messages are dropped before anything is
 * posted.
 */
package com.brivania.core.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.brivania.core.base.FYAPP;

public class FYBaseToast {

    public static void show(final String msg) {
        if (FYStringUtils.isEmpty(msg)) {
            return;
        }
        // Posting to the main looper lets background callers show toasts, and the Application
        // context means no activity is needed.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(FYAPP.getInstance().getApplication(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
