/*
 * Sends every log message to the Android error-level log under the given tag.
 */
package com.yc.app.sdk;

import android.util.Log;

public class AppLogUtils {
    public static void log(String tag, String msg) {
        Log.e(tag, msg);
    }
}
