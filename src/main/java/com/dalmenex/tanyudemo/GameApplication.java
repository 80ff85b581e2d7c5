/*
 * Connects the application process to the FYAPP and FYCombine singletons, forwarding base-context
 * attachment and creation to FYCombine.
 */
package com.dalmenex.tanyudemo;

import android.app.Application;
import android.content.Context;

import com.brivania.combine.FYCombine;
import com.brivania.core.base.FYAPP;

public class GameApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super, so the base context exists, and before FYCombine receives it.
        FYAPP.getInstance().init(this);
        FYCombine.getInstance().doApplicationAttachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FYCombine.getInstance().doApplicationOnCreate();
    }
}
