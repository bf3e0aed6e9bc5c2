/*
 * Starts the app: hands the context to CommonData, starts the ad SDK, sends the device
 * registration while CommonData.getFirst is true and logs in to the tracker on every start. Each
 * registration outcome is only logged, as one line under the tag AppApplication, which
 * AppStartTest counts.
 */
package com.taoni.android.answer;

import android.content.Context;

import com.valrera.android.sdk.ValreRaApplication;
import com.valrera.android.sdk.utils.GexinAppTrack;
import com.yc.app.common.CommonData;
import com.yc.app.sdk.AppLogUtils;
import com.yc.app.sdk.GroMoreSdk;

public class AppApplication extends ValreRaApplication {

    private static final String TAG = "AppApplication";

    public static Context getContext() {
        return mApplication;
    }

    @Override
    public void onCreate() {
        // This must come first, because it sets the static instance that getContext and the helper
        // classes read.
        super.onCreate();
        CommonData.getInstance().setContext(this);
        GroMoreSdk.getInstance().init(this);
        // Registration is sent until the tracker has taken it once; login on every start.
        if (CommonData.getInstance().getFirst()) {
            GexinAppTrack.getInstance().registered(new GexinAppTrack.RegisteredCallBack() {
                @Override
                public void onSuccess() {
                    AppLogUtils.log(TAG, "registered onSuccess");
                }

                @Override
                public void onFailure() {
                    AppLogUtils.log(TAG, "registered onFailure");
                }
            });
        }
        GexinAppTrack.getInstance().login();
    }
}
