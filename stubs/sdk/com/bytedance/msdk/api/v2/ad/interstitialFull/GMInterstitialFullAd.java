/* Stand-in for the mediation ad SDK: a plain replacement, no real ads are served. */
package com.bytedance.msdk.api.v2.ad.interstitialFull;

import android.app.Activity;

import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;

public class GMInterstitialFullAd extends GMBaseAd {
    private GMInterstitialFullAdListener listener;

    public GMInterstitialFullAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void setAdInterstitialFullListener(GMInterstitialFullAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(GMAdSlotInterstitialFull slot, final GMInterstitialFullAdLoadCallback callback) {
        load(callback::onInterstitialFullLoadFail, callback::onInterstitialFullAdLoad, callback::onInterstitialFullCached);
    }

    public void showAd(Activity activity) {
        // Unlike the real SDK, whose callbacks follow the viewer, this runs every show callback in
        // one go and never clicks or skips.
        show(activity, listener::onInterstitialFullShowFail, listener::onInterstitialFullShow, listener::onVideoComplete,
                () -> listener.onRewardVerify(new RewardItem()), listener::onInterstitialFullClosed);
    }
}
