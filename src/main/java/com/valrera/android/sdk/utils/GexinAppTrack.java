/*
 * Sends app-usage reports for one app id to a tracking server: device registration, daily
 * activity, ad impressions and session length. A lazily created singleton holds the endpoint URLs,
 * the session start time and one shared OkHttpClient. Each of the four report methods builds its
 * JSON body on a new background thread and posts it synchronously through okPostBody, so callers
 * return at once. Dates go through the synchronized format helper because the formatters are
 * static and shared by those threads. Only registered reports its outcome, through
 * RegisteredCallBack; the other reports just log the response.
 */
package com.valrera.android.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.taoni.android.answer.utils.CommonUtil;
import com.valrera.android.sdk.ValreRaApplication;
import com.yc.app.common.CommonData;
import com.yc.app.sdk.AppLogUtils;
import com.yc.app.utils.MD5Utils;
import com.yc.app.utils.SystemUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class GexinAppTrack {
    private static final String TAG = "GexinAppTrack";

    /**
     * Created on first use in okPostBody and reused by every later report from this instance.
     */
    private OkHttpClient okHttpClient;

    /**
     * volatile so that a thread reading it without the lock in getInstance cannot see a partly
     * constructed instance.
     */
    private static volatile GexinAppTrack instance;

    // The setting gexin.base_url points the tracker at another server, e.g. one on this machine.
    private String baseUrl = System.getProperty("gexin.base_url", "https://adapi.gexinapp.cn");

    /**
     * Field initializers run in declaration order, so baseUrl is already set here; the URLs are
     * fixed when the singleton is built, and changing the gexin.base_url property later does not
     * affect an existing instance.
     */
    private String login = baseUrl + "/api/user/keep";
    private String ad = baseUrl + "/api/user/adsReport";
    private String open_exit = baseUrl + "/api/user/duration";
    private String registered = baseUrl + "/api/user/devices";
    public static final String APP_ID = "YOUR_GEXIN_APP_ID";
    private static HashMap<String, String> headers = new HashMap<>();
    private static long start = 0;
    /**
     * Shared by every report thread; use them through format, which serializes access to each one.
     */
    public static SimpleDateFormat yyyy_MM_dd_HH_mm_ss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat yyyy_MM_dd = new SimpleDateFormat("yyyy-MM-dd");

    /** The report threads share the formatters above, and SimpleDateFormat is not thread-safe. */
    public static String format(SimpleDateFormat format, Date date) {
        // Locking the formatter object itself lets the two formatters be used in parallel, while
        // each serves one thread at a time.
        synchronized (format) {
            return format.format(date);
        }
    }

    private String startTime;
    private String exitTime;

    private GexinAppTrack() {
        headers.put("Content-Type", "application/json");
        // The instance is made at app start: the session that exit() reports starts here.
        startTime = format(yyyy_MM_dd_HH_mm_ss, new Date());

        // An empty stored exit time is treated as absent and replaced by the construction time.
        exitTime = CommonData.getInstance().getExitTime();
        if ("".equals(exitTime)) {
            exitTime = format(yyyy_MM_dd_HH_mm_ss, new Date());
        }
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building an instance.
     */
    public static GexinAppTrack getInstance() {
        if (instance == null) {
            synchronized (GexinAppTrack.class) {
                if (instance == null) {
                    instance = new GexinAppTrack();
                }
            }
        }

        return instance;
    }

    // 注册
    public void registered(RegisteredCallBack callBack) {
        // The callback is invoked from this worker thread, not from the caller's thread, so any UI
        // work in it must be moved to the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonBody = new JSONObject();
                try {
                    PackageInfo info = CommonData.getInstance().getContext().getPackageManager().getPackageInfo(
                            CommonData.getInstance().getContext().getPackageName(), 0);

                    String androidId = SystemUtils.getAndroidID(CommonData.getInstance().getContext());
                    String oaid = IDT.getDeviceID(CommonData.getInstance().getContext());
                    MD5Utils.getMD5(androidId);
                    jsonBody.put("os", 0);
                    jsonBody.put("appId", APP_ID); // 应用内ID
                    jsonBody.put("appVersion", info.versionName);  // 应用的版本号
                    jsonBody.put("sysVersion", android.os.Build.VERSION.RELEASE);
                    // Both the MD5 of the android id and the raw id are sent, under adnroidId and
                    // deviceId respectively.
                    jsonBody.put("adnroidId", MD5Utils.getMD5(androidId)); // androidId的MD5值
                    jsonBody.put("deviceId", androidId); // androidId
                    jsonBody.put("phoneModel", android.os.Build.MODEL); //设备型号
                    jsonBody.put("phoneFactory", android.os.Build.BRAND); //设备品牌
                    jsonBody.put("mac", CommonUtil.getMacAddress().toUpperCase()); //设备MAC地址
                    // The oaid field is omitted rather than sent empty when the lookup returns
                    // null or an empty string.
                    if (oaid != null && !oaid.equals("")) {
                        jsonBody.put("oaid", oaid); //设备识别号OAID
                    }


                    String body = jsonBody.toString();
                    AppLogUtils.log(TAG, "body : " + body);
                    AppLogUtils.log(TAG, "url : " + registered);
                    Response response = okPostBody(registered, body);
                    if (response != null) {
                        int code = response.code();
                        AppLogUtils.log(TAG, "code : " + code );
                        String res = response.body().string();
                        AppLogUtils.log(TAG, "res:" + res);

                        // Only HTTP 200 with errno 0 marks the device as registered through
                        // setFirst; then isNature 0 calls onSuccess and 1 calls onFailure. Any
                        // other status, errno or isNature ends without a callback, while a null
                        // response or any exception calls onFailure.
                        if (code == 200) {
                            JSONObject json = new JSONObject(res);
                            int errno = json.getInt("errno");
                            if (errno == 0) {
                                CommonData.getInstance().setFirst();
                                JSONObject jsonData = json.getJSONObject("data");
                                int isNature = jsonData.getInt("isNature");
                                if (isNature == 0) {
                                    if (callBack != null) {
                                        callBack.onSuccess();
                                    }
                                } else if (isNature == 1) {
                                    if (callBack != null) {
                                        callBack.onFailure();
                                    }
                                }
                            }
                        }
                    } else {
                        AppLogUtils.log(TAG, "注册 请求失败");
                        if (callBack != null) {
                            callBack.onFailure();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callBack != null) {
                        callBack.onFailure();
                    }
                }
            }
        }).start();
    }

    // 登录
    public void login() {
        // Sends device, app and system versions with the current day as yyyy-MM-dd; the response
        // is only logged, so a failed post has no effect beyond the log.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PackageInfo info = CommonData.getInstance().getContext().getPackageManager().getPackageInfo(
                            CommonData.getInstance().getContext().getPackageName(), 0);
                    JSONObject jsonBody = new JSONObject();
                    jsonBody.put("deviceId", SystemUtils.getAndroidID(CommonData.getInstance().getContext())); // 设备ID
                    jsonBody.put("phoneModel", android.os.Build.MODEL); //设备型号
                    jsonBody.put("phoneFactory", android.os.Build.BRAND); // 设备品牌
                    jsonBody.put("appVersion", info.versionName);  // 应用的版本号
                    jsonBody.put("sysVersion", android.os.Build.VERSION.RELEASE); //系统版本
                    jsonBody.put("appId", APP_ID);
                    jsonBody.put("date", format(yyyy_MM_dd, new Date())); // 请求接口当前时间
                    String body = jsonBody.toString();
                    AppLogUtils.log(TAG, "body : " + body);
                    AppLogUtils.log(TAG, "url : " + login);
                    Response response = okPostBody(login, body);
                    if (response != null) {
                        AppLogUtils.log(TAG, "code : " + response.code());
                        AppLogUtils.log(TAG, "res : " + response.body().string());
                    } else {
                        AppLogUtils.log(TAG, "登录 请求失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    // 广告
    public void trackAdShow(final String showType, final String ad_type, String cpm, String msg, final Context context, String adUnitId) {
        // cpm and adUnitId are normalized before the thread starts, so the final copies it
        // captures are never null.
        AppLogUtils.log(TAG, " ad_type : " + ad_type + " cpm : " + cpm + " adUnitId : " + adUnitId);

        if (cpm == null) {
            cpm = "0";
        }
        if (adUnitId == null) {
            adUnitId = "";
        }

        String finalCpm = cpm;
        String finalAdUnitId = adUnitId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int adType = 0;
                int ecpm = 0;
                try {
                    // Only values containing "D" are parsed: "D150" and "150D" both give 150,
                    // "150" without a D leaves ecpm at 0, and an unparsable value such as "D1.5"
                    // throws, is caught and also leaves 0.
                    if (finalCpm.contains("D")) {
                        ecpm = Integer.valueOf(finalCpm.replace("D", ""));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The literal is the receiver of equals, so a null ad_type does not throw; any
                // unlisted or null type is sent as adType 0.
                if ("insert".equals(ad_type)) {
                    adType = 7;
                } else if ("splash".equals(ad_type)) {
                    adType = 3;
                } else if ("reward".equals(ad_type)) {
                    adType = 5;
                }

                // Reads the id from ValreRaApplication's context, while the other reports use
                // CommonData's context.
                String androidId = SystemUtils.getAndroidID(ValreRaApplication.mApplication);
                try {
                    JSONObject jsonBody = new JSONObject();
                    jsonBody.put("adType", adType); // 广告类型
                    jsonBody.put("date", format(yyyy_MM_dd_HH_mm_ss, new Date())); // 创建事件的时间
                    jsonBody.put("codeId", finalAdUnitId); // 广告代码
                    jsonBody.put("appId", APP_ID); // 应用内ID
                    jsonBody.put("ecpm", ecpm); // 业务方广告ecpm
                    jsonBody.put("deviceId", androidId); // 设备ID

                    String body = jsonBody.toString();
                    AppLogUtils.log(TAG, "body : " + body);
                    AppLogUtils.log(TAG, "url : " + ad);
                    Response response = okPostBody(ad, body);
                    if (response != null) {
                        AppLogUtils.log(TAG, "code : " + response.code());
                        AppLogUtils.log(TAG, "res : " + response.body().string());
                    } else {
                        AppLogUtils.log(TAG, "广告 请求失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    // 退出
    public void exit() {
        // Reports the span from startTime, fixed when the singleton was built, to now; calling it
        // more than once reports overlapping spans from the same start.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonBody = new JSONObject();
                    String androidId = SystemUtils.getAndroidID(CommonData.getInstance().getContext());
                    jsonBody.put("appId", APP_ID);
                    jsonBody.put("deviceId", androidId);
                    jsonBody.put("startTime", startTime); // 开始时间
                    jsonBody.put("leaveTime", format(yyyy_MM_dd_HH_mm_ss, new Date())); // 离开时间

                    String body = jsonBody.toString();
                    AppLogUtils.log(TAG, "body : " + body);
                    AppLogUtils.log(TAG, "url : " + open_exit);
                    Response response = okPostBody(open_exit, body);
                    if (response != null) {
                        AppLogUtils.log(TAG, "code : " + response.code());
                        AppLogUtils.log(TAG, "res : " + response.body().string());
                    } else {
                        AppLogUtils.log(TAG, "退出时间 请求失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Blocks until the server answers, so callers must be off the main thread, as the report
     * methods are. An IOException yields null, while an HTTP error status still returns a Response
     * that callers must check.
     */
    private Response okPostBody(String url, String json) {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request request = new Request.Builder().post(body).url(url).build();
        Response response = null;
        try {
            response = okHttpClient.newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Outcome of registered(); either method runs on that call's worker thread, and neither runs
     * when the server's reply carries an unexpected status or value.
     */
    public interface RegisteredCallBack {
        void onSuccess();

        void onFailure();

    }
}
