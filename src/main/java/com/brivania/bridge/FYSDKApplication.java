/*
 * Extends SXDMainApplication. Once the base context is attached, it initialises FYAPP with this
 * application and then hands the context to FYCombine; onCreate later forwards to FYCombine as
 * well.
 */
package com.brivania.bridge;

import android.content.Context;

import com.brivania.combine.FYCombine;
import com.brivania.core.base.FYAPP;
import com.quavoza.SXDMainApplication;

public class FYSDKApplication extends SXDMainApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        FYAPP.getInstance().init(this);
        FYCombine.getInstance().doApplicationAttachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FYCombine.getInstance().doApplicationOnCreate();
    }
}
