/*
 * Reads the network operator name and the IMEI from the TelephonyManager of the given context.
 */
package com.valrera.android.sdk.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class UtilsHelper {

    public static String getOperatorName(Context context) {
        return getTelephonyManager(context).getNetworkOperatorName();
    }

    /**
     * The IMEI, "" when the phone refuses it.
     */
    public static String getImei(Context context) {
        try {
            // The catch takes any exception, including a missing phone permission or a null
            // TelephonyManager.
            String imei = getTelephonyManager(context).getImei();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
