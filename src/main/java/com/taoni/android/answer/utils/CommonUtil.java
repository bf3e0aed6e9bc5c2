/*
 * Static readers of device and app facts: the manifest channel, SIM serial, version name and code,
 * the accessibility, adb and proxy flags, and the Wi-Fi MAC. The readers with a catch return an
 * empty string or 0 on failure instead of throwing. Those without a context argument use
 * AppApplication.getContext, so they work only after the application has been created.
 */
package com.taoni.android.answer.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.taoni.android.answer.AppApplication;
import com.valrera.android.sdk.utils.DeviceUtils;

public class CommonUtil {

    /**
     * The channel from the manifest's UMENG_CHANNEL meta-data, "" when there is none.
     */
    public static String getUmChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // The two-argument getString also gives "" when the meta-data block exists but has
                // no UMENG_CHANNEL.
                return info.metaData.getString("UMENG_CHANNEL", "");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The SIM's serial number, "" when the phone refuses it.
     */
    public static String getSimSerialNumber() {
        try {
            // A missing permission makes this throw; the catch covers that as well as a null
            // TelephonyManager.
            String serial = SystemServiceUtil.getTelephonyService().getSimSerialNumber();
            return serial == null ? "" : serial;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The versionName; a report sent before any activity passes no context, so the app's is used.
     */
    public static String getVersion(Context context) {
        if (context == null) {
            context = AppApplication.getContext();
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Unlike getVersion, this always reads through the application context, and it returns 0 when
     * the package lookup fails.
     */
    public static int getCurrentVersionCode() {
        Context context = AppApplication.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static boolean isAccessibilityEnabled(Context context) {
        // True only for the value 1; an unset setting reads as the default 0.
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0) == 1;
    }

    /**
     * Whether adb is enabled.
     */
    public static boolean isDebugMode(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) > 0;
    }

    public static boolean isWifiProxy(Context context) {
        // Reads only the JVM property http.proxyHost; the context is not used.
        return !TextUtils.isEmpty(System.getProperty("http.proxyHost"));
    }

    /**
     * The Wi-Fi MAC address, never null.
     */
    public static String getMacAddress() {
        return DeviceUtils.getMacAddress(AppApplication.getContext());
    }
}
