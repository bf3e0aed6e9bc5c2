/*
 * Shares one Gson instance, created when the class loads, across all callers.
 */
package com.yc.app.utils;

import com.google.gson.Gson;

public class GsonUtils {
    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }
}
