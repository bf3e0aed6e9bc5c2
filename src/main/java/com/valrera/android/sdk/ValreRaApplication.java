/*
 * Keeps the running Application in a static field, set in onCreate, for code that has no Context.
 */
package com.valrera.android.sdk;

import android.app.Application;

public class ValreRaApplication extends Application {

    public static ValreRaApplication mApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
    }
}
