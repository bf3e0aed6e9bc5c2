/*
 * Reads the Wi-Fi MAC through the WifiManager of the application context; a missing manager,
 * connection info or address each turns into the empty string instead of null.
 */
package com.valrera.android.sdk.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class DeviceUtils {

    /**
     * The Wi-Fi MAC address, "" when Wi-Fi gives none.
     */
    public static String getMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        return mac == null ? "" : mac;
    }
}
