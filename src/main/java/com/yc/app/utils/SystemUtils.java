/*
 * Reads the device's Android ID from secure settings through the given Context's content resolver.
 */
package com.yc.app.utils;

import android.content.Context;
import android.provider.Settings;

public class SystemUtils {

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
