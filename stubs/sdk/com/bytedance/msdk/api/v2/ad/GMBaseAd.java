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

import java.util.function.Consumer;

/**
 * What the stand-in's ads share: callbacks come later on the main looper; a load fails while the
 * device has no network, else it is loaded, then cached, and ready; a show uses the ad up.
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
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!online) {
                    onFail.accept(new AdError(AdError.ERROR_CODE_NETWORK_ERROR, "no network"));
                    return;
                }
                ready = true;
                onLoad.run();
                onCached.run();
            }
        });
    }

    /** Runs the show's callbacks in order; the ad is used up. */
    protected void show(final Runnable... callbacks) {
        ready = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Runnable callback : callbacks) {
                    callback.run();
                }
            }
        });
    }
}
