package com.valrera.android.sdk.utils;

import android.content.Context;

public class IDT {

    /**
     * The OAID the app holds, "" when it holds none: no OAID provider is in the project, so only an
     * OAID stored by one would be found. A report sent before any activity passes no context.
     */
    public static String getDeviceID(Context context) {
        if (context == null) {
            return "";
        }
        return context.getSharedPreferences("idt", Context.MODE_PRIVATE).getString("oaid", "");
    }
}
