/*
 * Looks up resource ids by name in the app's own package.
 */
package com.brivania.core.utils;

import android.app.Application;

import com.brivania.core.base.FYAPP;

/** 按名称在应用自身包内查找资源 id，找不到返回 0 */
public class FYResUtils {

    public static int getId(String name) {
        return get(name, "id");
    }

    public static int getLayoutId(String name) {
        return get(name, "layout");
    }

    private static int get(String name, String type) {
        Application app = FYAPP.getInstance().getApplication();
        // getIdentifier returns 0 when no resource has that name and type.
        return app.getResources().getIdentifier(name, type, app.getPackageName());
    }
}
