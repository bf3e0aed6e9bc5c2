/*
 * Gives the TelephonyManager of the application context so callers need no Context; it is usable
 * only after the application has been created.
 */
package com.taoni.android.answer.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.taoni.android.answer.AppApplication;

public class SystemServiceUtil {

    public static TelephonyManager getTelephonyService() {
        return (TelephonyManager) AppApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }
}
