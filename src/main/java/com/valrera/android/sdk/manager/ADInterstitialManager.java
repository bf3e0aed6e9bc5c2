/*
 * Loads and shows landscape interstitial ads through the mediation SDK, behind one lazily made
 * instance, with the same load, show and reload cycle as the full-screen manager. showInterstitial
 * stores the activity, data and listener, then either shows a ready ad or calls loadRewardAd.
 * loadRewardAd runs loadAd now, or once the SDK config loads. Ad callbacks send adShow and
 * startPlay on show, a reward on close and errors to the stored listener, alongside the show and
 * completion reports. In debug builds a Handler message shows a local dialog instead, which
 * reports a reward or an error through the same listener.
 */
package com.valrera.android.sdk.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bytedance.msdk.adapter.util.UIUtils;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdListener;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;
import com.taoni.android.answer.AppConstant;
import com.taoni.android.answer.ui.dialog.TextWatchAdDialog;
import com.taoni.android.answer.utils.SPUtil;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.sdk.utils.AdReportedUtils;
import com.valrera.android.sdk.utils.GexinAppTrack;
import com.valrera.android.xsbusi.XSAdSdk;
import com.yc.app.sdk.AppLogUtils;
import com.yc.app.utils.GsonUtils;
import com.yc.app.utils.SystemUtils;

import java.util.HashMap;

public class ADInterstitialManager {

    private String TAG = "ad_store";
    private static ADInterstitialManager adManager;

    /**
     * Listener of the current show, cleared on close after the reward.
     */
    private XSAdSdk.OnAdShowListner listner;
    private GMInterstitialFullAd mInterstitialFullAd;
    /**
     * Pre-bid eCPM of the best ad, taken at show time and sent with each report. No path in this
     * class resets it, so a load-failure report carries the last shown value.
     */
    private String adInterstitialEcpm = "0.0D";
    /**
     * Set by both loadRewardAd and showInterstitial, so once any load has begun, a load failure
     * reloads once even before any show.
     */
    private Activity mActivity;
    private AdData adData;
    private String adNetworkRitId;
    private TextWatchAdDialog mDialog;
    /** Set when a failed load has been loaded once more; a successful load clears it. */
    private boolean reloadedAfterFailure;


    /**
     * Made with the no-argument Handler constructor during the first getInstance call, so messages
     * run on the looper of that calling thread. handleMessage ignores the message code.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // A dialog already on screen drops the new request without telling the listener.
            if (getFalseDialog().isShowing()){
                return;
            }
            getFalseDialog().show();
            // adShow then startPlay, the same order as in a real show.
            listner.adShow(adData);
            listner.startPlay(adData);

        }
    };

    /**
     * Builds a new ad object on each call and replaces the field, so callbacks reading
     * mInterstitialFullAd act on the latest load's ad. The user ID falls back to the device
     * Android ID when the stored one is null.
     */
    private void loadAd() {

        String userID = SPUtil.getAcsRequestUserID();
        if (userID==null){
            userID = SystemUtils.getAndroidID(mActivity);
        }

        mInterstitialFullAd = new GMInterstitialFullAd(mActivity, "YOUR_INTERSTITIAL_AD_UNIT_ID");
        GMAdSlotInterstitialFull adSlot = new GMAdSlotInterstitialFull.Builder()
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build()) // 百度
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build()) // 广点通
                .setImageAdSize(UIUtils.getScreenWidth(mActivity), UIUtils.getScreenHeight(mActivity))
                .setVolume(1f)
                .setUserID(userID)//函数必须调用，参数设置为变现游戏的用户ID
                .setCustomData(new HashMap<String, String>())
                .setRewardName("金币") //透传到服务器的name
                .setRewardAmount(1)  //透传到服务器的amount
                .setOrientation(2)//设置广告期望视频方向:横屏
                .build();
        mInterstitialFullAd.setAdInterstitialFullListener(new GMInterstitialFullAdListener() {
            @Override
            public void onInterstitialFullShow() {
                AppLogUtils.log(TAG, "onInterstitialFullShow");
                Log.e("adState","插屏广告展示");
                // Keeps the previous eCPM when the SDK gives none, while the rit ID takes whatever
                // is returned, null included.
                GMAdEcpmInfo ecpm = mInterstitialFullAd.getBestEcpm();
                if(ecpm != null) {
                    String ecpmStr = ecpm.getPreEcpm();
                    if (ecpmStr != null) {
                        adInterstitialEcpm = ecpmStr;
                    }
                    adNetworkRitId = ecpm.getAdNetworkRitId();
                }
                if (listner!=null){
                    // A null rit ID leaves adData's earlier source ID in place.
                    if (adNetworkRitId!=null){
                        adData.setAdSourceId(adNetworkRitId);
                    }
                    listner.adShow(adData);
                    listner.startPlay(adData);
                }
                SPUtil.putAdCompletionTimes(true);
                AdReportedUtils.videoReported("ad_show", "insert",adInterstitialEcpm,"",mActivity);
                GexinAppTrack.getInstance().trackAdShow("ad_show", "insert", adInterstitialEcpm,"",mActivity,"YOUR_INTERSTITIAL_AD_UNIT_ID");

            }

            @Override
            public void onInterstitialFullShowFail(AdError adError) {
                // The listener hears the error but stays set, so it also receives the events of
                // the reloaded ad.
                AppLogUtils.log(TAG, "onInterstitialFullShowFail");
                if (listner != null) {
                    listner.error(String.valueOf(adError.code), adData);
                }
                if (mActivity!=null){
                    loadRewardAd(mActivity,adData);
                }
            }

            @Override
            public void onInterstitialFullClick() {
                AppLogUtils.log(TAG, "onInterstitialFullClick");
            }
            @Override
            public void onInterstitialFullClosed() {
                AppLogUtils.log(TAG, "onInterstitialFullClosed");
                // Closing counts as rewarded whatever was watched; onVideoComplete and
                // onRewardVerify only log.
                if (listner!=null){
                    listner.reward(true,adData);
                    // The reload's outcome is not this show's: the listener is let go.
                    listner = null;
                }
                if (mActivity!=null){
                    loadRewardAd(mActivity,adData);
                }
                // Completion is recorded on close, after the reload has started, whereas the
                // full-screen manager records it in onVideoComplete.
                SPUtil.putAdCompletionTimes(false);
                AdReportedUtils.videoReported("ad_play_complete","insert",adInterstitialEcpm,"",mActivity);

            }
            @Override
            public void onVideoComplete() {
                AppLogUtils.log(TAG, "onVideoComplete");
            }
            @Override
            public void onVideoError() {
                AppLogUtils.log(TAG, "onVideoError");
            }
            @Override
            public void onSkippedVideo() {
                AppLogUtils.log(TAG, "onSkippedVideo");
            }
            @Override
            public void onAdOpened() {
                AppLogUtils.log(TAG, "onAdOpened");
            }
            @Override
            public void onAdLeftApplication() {
                AppLogUtils.log(TAG, "onAdLeftApplication");
            }
            @Override
            public void onRewardVerify(RewardItem rewardItem) {
                AppLogUtils.log(TAG, "onRewardVerify");
            }
        });

        // On failure the eCPM is not reset and loadStart is not touched. A failed load is loaded
        // once more; a failure of that load is not, until a load succeeds.
        mInterstitialFullAd.loadAd(adSlot, new GMInterstitialFullAdLoadCallback() {
            @Override
            public void onInterstitialFullLoadFail(AdError adError) {
                AppLogUtils.log(TAG, "onInterstitialFullLoadFail");
                AdReportedUtils.videoReported("ad_error","insert",adInterstitialEcpm,adError.message,mActivity);
                if (listner != null) {
                    listner.error(String.valueOf(adError.code), adData);
                }
                if (mActivity!=null && !reloadedAfterFailure){
                    reloadedAfterFailure = true;
                    loadRewardAd(mActivity,adData);
                }
            }

            @Override
            public void onInterstitialFullAdLoad() {
                AppLogUtils.log(TAG, "onInterstitialFullAdLoad");
                // A successful load lets the next failure reload once more.
                reloadedAfterFailure = false;
            }

            @Override
            public void onInterstitialFullCached() {
                AppLogUtils.log(TAG, "onInterstitialFullCached");
            }
        });
    }

    /**
     * Created on the first call with no locking around the null check. Creating the instance also
     * builds mHandler on the calling thread.
     */
    public static ADInterstitialManager getInstance() {
        if (adManager == null) {
            adManager = new ADInterstitialManager();
        }
        return adManager;
    }

    /**
     * Sets mActivity as well as adData, which lets later failure and close callbacks reload.
     */
    public void loadRewardAd(final Activity context, AdData adData) {
        AppLogUtils.log(TAG, GsonUtils.getGson().toJson(adData));
        this.mActivity = context;
        this.adData = adData;
        //判断sdk配置是否已经加载成功，如果已经成功，可以直接调用loadAd加载广告
        if (GMMediationAdSdk.configLoadSuccess()) {
            loadAd();
        } else {
            //配置未加载时注册回调，配置加载完成后再加载广告
            GMMediationAdSdk.registerConfigCallback(gmSettingConfigCallback);
        }
    }

    /**
     * Fields are set before any branch, so callbacks of a load started here report to this
     * listener.
     */
    public void showInterstitial(Activity activity, AdData adData, XSAdSdk.OnAdShowListner listner) {
        AppLogUtils.log(TAG, "showInterstitial");
        this.adData = adData;
        this.listner = listner;
        this.mActivity = activity;
        if (AppConstant.isDebug){
            // Posting rather than showing directly defers the dialog to the Handler's looper; the
            // value 1001 is never read.
            mHandler.sendEmptyMessage(1001);
            return;
        }
        // isReady must be true before showAd. Otherwise a load starts and the ad is not shown when
        // it completes, so the caller must call again.
        if (null != mInterstitialFullAd && mInterstitialFullAd.isReady()) {
            AppLogUtils.log(TAG, "广告已经预加载");
            mInterstitialFullAd.showAd(activity);//代码位id在加载广告的时候已经设置，这里不需要设置代码位id
        }else{
            AppLogUtils.log(TAG, "广告未预加载");
            loadRewardAd(activity,adData);
        }
    }

    /**
     * Built with layout mode 3, bound to mActivity and made again when it changes. The listener
     * reads the current adData and listner when clicked.
     */
    private TextWatchAdDialog getFalseDialog() {
        // Returns null without an activity.
        if (mActivity==null){
            return null;
        }
        if (mDialog == null || mDialog.getOwnerActivity() != mActivity) {
            mDialog = new TextWatchAdDialog(mActivity);
            mDialog.setLayoutChange(3);
            mDialog.setOnListener(new TextWatchAdDialog.OnListener() {
                @Override
                public void OnClickJumpVideo() {
                    // Both buttons report a reward of true; only the jump flag differs.
                    adData.setJumpAd(true);
                    if (listner != null) {
                        listner.reward(true, adData);
                    }
                }

                @Override
                public void OnClickComplete() {
                    adData.setJumpAd(false);
                    if (listner != null) {
                        listner.reward(true, adData);
                    }
                }

                @Override
                public void OnClickAdLoadFaile() {
                    // Reports code "10000" to the listener only; nothing else is reset here.
                    if (listner != null) {
                        listner.error("10000", adData);
                    }
                }
            });
        }
        return mDialog;
    }

    //配置加载完成的监听
    private GMSettingConfigCallback gmSettingConfigCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            //配置加载完成，开始加载广告
            AppLogUtils.log(TAG, "配置加载成功");
            // Uses the mActivity and adData from the latest loadRewardAd or showInterstitial call.
            loadAd();
        }
    };
}
