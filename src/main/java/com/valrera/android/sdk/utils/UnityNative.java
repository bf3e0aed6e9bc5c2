package com.valrera.android.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.taoni.android.answer.AppApplication;

import java.util.UUID;

public class UnityNative {

    /**
     * This install's tracking id: made on the first call and kept in preferences.
     */
    public static synchronized String getTdid() {
        SharedPreferences sp = AppApplication.getContext().getSharedPreferences("unity_native", Context.MODE_PRIVATE);
        String tdid = sp.getString("tdid", null);
        if (tdid == null) {
            tdid = UUID.randomUUID().toString();
            sp.edit().putString("tdid", tdid).apply();
        }
        return tdid;
    }
}
