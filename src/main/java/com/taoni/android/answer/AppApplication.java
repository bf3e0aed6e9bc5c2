package com.taoni.android.answer;

import android.content.Context;

import com.valrera.android.sdk.ValreRaApplication;
import com.yc.app.common.CommonData;
import com.yc.app.sdk.GroMoreSdk;

public class AppApplication extends ValreRaApplication {

    public static Context getContext() {
        return mApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CommonData.getInstance().setContext(this);
        GroMoreSdk.getInstance().init(this);
    }
}
