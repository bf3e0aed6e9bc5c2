/*
 * Builds an ad-event report, encrypts it and posts it to the "report/event" endpoint through
 * HttpRequestHelper. videoReported gathers the event fields and adds a device and app profile from
 * getUserMessageInfo, stored as a JSON string under "appInfo". It encrypts the whole object with
 * AcsAppAES and wraps the result in a one-field "param" object before sending. The reply is parsed
 * in the callback: only a code of 0 for the "action_abnormal_skip_ad" event resets a stored
 * ad-completion counter through SPUtil, and request errors are ignored.
 */
package com.valrera.android.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.taoni.android.answer.AppApplication;
import com.taoni.android.answer.utils.AcsAppAES;
import com.taoni.android.answer.utils.CommonUtil;
import com.taoni.android.answer.utils.SPUtil;
import com.taoni.android.answer.utils.SystemServiceUtil;
import com.valrera.android.xsbusi.network.HttpRequestHelper;
import com.yc.app.sdk.AppLogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AdReportedUtils {
    private static final String TAG = "AdReportedUtils";

    /**
     * Returns at once, and the server's answer is handled later in the callback. event is final
     * because the anonymous callback reads it, and it must be non-null, since event.equals is
     * called on it when a reply arrives.
     */
    public static void videoReported(final String event, String ad_type, String cpm, String event_msg, Context context) {
        AppLogUtils.log(TAG, "event:" + event + " ad_type:" + ad_type + " cpm:" + cpm + " event_msg:" + event_msg);
        JsonObject object = new JsonObject();
        object.addProperty("requestTime", System.currentTimeMillis());
        object.addProperty("event", event);
        object.addProperty("event_msg", event_msg);
        object.addProperty("ad_type", ad_type);
        object.addProperty("cpm", cpm);
        // appInfo is added as a string, so the profile is embedded as escaped JSON text inside
        // this object rather than as a nested object.
        object.addProperty("appInfo", getUserMessageInfo(context));
        // Only this encrypted text goes into the request body, so none of the fields above are
        // sent in plain form.
        String encodeData = AcsAppAES.encodeData(object.toString(), "YOUR_AES_KEY_16B");
        JsonObject response_object = new JsonObject();
        response_object.addProperty("param", encodeData);
        HttpRequestHelper.post("report/event", response_object.toString(), new HttpRequestHelper.RequestCallback() {
            @Override
            public void onRequestOk(String res) {
                try {
                    // A reply that is not JSON, or that lacks an integer "code", ends in the catch
                    // below and resets nothing.
                    JSONObject jsonObject = new JSONObject(res);
                    int code = jsonObject.getInt("code");
                    if (code == 0 && event.equals("action_abnormal_skip_ad")) {
                        SPUtil.putAdCompletionTimesZero();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestError() {
            }
        });

    }


    /**
     * Collects identifiers, version, channel and environment flags into one JSON string. Most
     * values come from AppApplication.getContext(); only vn and oaid use the context passed in.
     */
    private static String getUserMessageInfo(Context context) {
        JsonObject object = new JsonObject();
        object.addProperty("sim", CommonUtil.getSimSerialNumber());
        object.addProperty("vn", CommonUtil.getVersion(context));
        object.addProperty("userId", UnityNative.getTdid());
        object.addProperty("isAccessibility", CommonUtil.isAccessibilityEnabled(AppApplication.getContext()));
        object.addProperty("oaid", IDT.getDeviceID(context));
        object.addProperty("vc", CommonUtil.getCurrentVersionCode());
        object.addProperty("enableAdb", CommonUtil.isDebugMode(AppApplication.getContext()));
        object.addProperty("registerTime", SPUtil.getAcsRegisterTimer());
        object.addProperty("channel", CommonUtil.getUmChannel(AppApplication.getContext()));
        object.addProperty("pkg", AppApplication.getContext().getPackageName());
        String imsi = UtilsHelper.getOperatorName(AppApplication.getContext());
        // Prefixing "" turns a null operator name into the text "null" instead of leaving the
        // field out.
        object.addProperty("imsi", "" + imsi);
        object.addProperty("mac", DeviceUtils.getMacAddress(AppApplication.getContext()));
        object.addProperty("deOs", "Android");
        String deviceId = "";
        // If reading the telephony device id throws, the field stays the empty string and the rest
        // of the profile is still built.
        try {
            deviceId = SystemServiceUtil.getTelephonyService().getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        object.addProperty("deviceId", deviceId);
        object.addProperty("appCode", "feichang");
        object.addProperty("androidId", Settings.System.getString(AppApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID));
        object.addProperty("imei", UtilsHelper.getImei(AppApplication.getContext()));
        String version = android.os.Build.VERSION.RELEASE;
        String model = android.os.Build.MODEL;
        String brand = android.os.Build.BRAND;
        // osRom joins the three parts with no separator: brand B, model M1 and release 12 give
        // "BM112".
        object.addProperty("osRom", brand + model + version);
        object.addProperty("appName", "非常猜题");
        object.addProperty("brand", brand);
        object.addProperty("wifiProxy", CommonUtil.isWifiProxy(AppApplication.getContext()));
        // This timestamp is taken separately from the one in videoReported, so the inner and outer
        // requestTime can differ.
        object.addProperty("requestTime", System.currentTimeMillis());
        object.addProperty("model", model);
        return object.toString();
    }



}
