/* Stand-in for the mediation ad SDK: a plain replacement, no real ads are served. */
package com.bytedance.msdk.api.v2.ad;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;

import java.util.function.Consumer;

/**
 * What the stand-in's ads share: callbacks come later on the main looper; a load fails while the
 * device has no network or the config has not loaded, else it is loaded, then cached, and ready; a
 * show uses the ad up, and fails on a finishing activity.
 */
public abstract class GMBaseAd {
    /** The one price the stand-in bids. */
    public static final String PRICE = "120D";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String adUnitId;
    private boolean ready;

    protected GMBaseAd(Activity activity, String adUnitId) {
        this.context = activity;
        this.adUnitId = adUnitId;
    }

    public boolean isReady() {
        return ready;
    }

    public GMAdEcpmInfo getBestEcpm() {
        return new GMAdEcpmInfo(adUnitId, PRICE);
    }

    protected void load(final Consumer<AdError> onFail, final Runnable onLoad, final Runnable onCached) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        final boolean online = network != null && network.isConnected();
        final boolean configLoaded = GMMediationAdSdk.configLoadSuccess();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!online) {
                    onFail.accept(new AdError(AdError.ERROR_CODE_NETWORK_ERROR, "no network"));
                    return;
                }
                if (!configLoaded) {
                    onFail.accept(new AdError(AdError.ERROR_CODE_CONFIG_NOT_LOADED, "config not loaded"));
                    return;
                }
                ready = true;
                onLoad.run();
                onCached.run();
            }
        });
    }

    /** Uses the ad up: fails on a finishing activity, else runs the show's callbacks in order. */
    protected void show(Activity activity, final Consumer<AdError> onFail, final Runnable... callbacks) {
        ready = false;
        final boolean finishing = activity.isFinishing();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (finishing) {
                    onFail.accept(new AdError(AdError.ERROR_CODE_SHOW_FAIL, "activity is finishing"));
                    return;
                }
                for (Runnable callback : callbacks) {
                    callback.run();
                }
            }
        });
    }
}
