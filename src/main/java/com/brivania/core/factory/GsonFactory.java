/*
 * Lazily builds one Gson and hands every caller that same instance; synchronized so concurrent
 * first calls share it.
 */
package com.brivania.core.factory;

import com.google.gson.Gson;

public class GsonFactory {

    private static Gson gson;

    public static synchronized Gson getSingletonGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }
}
