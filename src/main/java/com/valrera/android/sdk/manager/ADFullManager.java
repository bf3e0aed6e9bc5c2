/*
 * Loads and shows full-screen interstitial video ads through the mediation SDK, behind one lazily
 * made instance. showFullVideo stores the caller's activity, data and listener, then either shows
 * an ad that is ready or starts a load through loadRewardAd. loadRewardAd calls loadAd at once, or
 * from the config callback once the SDK config has loaded. Callbacks of the loaded ad report show,
 * reward and errors to the stored listener and to the reporting helpers. A close, a show failure
 * or a first load failure starts a new load when mActivity is set. In debug builds a local dialog
 * is shown in place of the ad and reports through the same listener.
 */
package com.valrera.android.sdk.manager;

import android.app.Activity;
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

public class ADFullManager implements IAdVideoService {
    private final static String TAG = "ADFullManager";
    /**
     * Created on the first getInstance call, with no locking around the null check.
     */
    private static ADFullManager adManager;

    /**
     * Set by loadRewardAd and read by loadAd for the ad object, the screen size and the Android ID
     * fallback. Unlike mActivity, it is set even when no show has been asked for.
     */
    private Activity activity;
    private AdData adData;
    /**
     * Listener of the current show. The close callback clears it after the reward, so events after
     * a close reach no one until the next show.
     */
    private XSAdSdk.OnAdShowListner listner;
    /**
     * Start time in milliseconds kept by onAdLoadStart, where zero means unset. Load failures
     * whose code XSAdSdk.isMindError accepts, and the debug dialog's load-failure click, set it
     * back to zero.
     */
    private volatile long loadStart = 0L;
    /** Set when a failed load has been loaded once more; a successful load clears it. */
    private boolean reloadedAfterFailure;
    private GMInterstitialFullAd mInterstitialFullAd;
    /**
     * Pre-bid eCPM string of the best ad, taken at show time and returned by checkAdStatus. It
     * starts as "0.0D" and returns to that value after each load failure.
     */
    private String adFullEcpm = "0.0D";
    private String adNetworkRitId;
    /**
     * Set only by showFullVideo. Callbacks start a reload only when it is non-null, so loads made
     * before the first show never reload themselves.
     */
    private Activity mActivity;
    private TextWatchAdDialog mDialog;

    public static ADFullManager getInstance() {
        if (adManager == null) {
            adManager = new ADFullManager();
        }
        return adManager;
    }

    /**
     * Each call makes a new ad object and replaces the field, so the callbacks, which read
     * mInterstitialFullAd rather than a local, act on the ad from the latest load. The user ID
     * comes from stored preferences, falling back to the device Android ID when that is null.
     */
    private void loadAd() {
        AppLogUtils.log(TAG, "loadRewardAd" + GsonUtils.getGson().toJson(adData));
        String userID = SPUtil.getAcsRequestUserID();
        if(userID==null){
            userID = SystemUtils.getAndroidID(activity);
        }
        mInterstitialFullAd = new GMInterstitialFullAd(activity, "YOUR_FULL_AD_UNIT_ID");
        GMAdSlotInterstitialFull adSlot = new GMAdSlotInterstitialFull.Builder()
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build()) // 百度
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build()) // 广点通
                .setImageAdSize(UIUtils.getScreenWidth(activity), UIUtils.getScreenHeight(activity))
                .setVolume(1f)
                .setUserID(userID)//函数必须调用，参数设置为变现游戏的用户ID
                .setCustomData(new HashMap<String, String>())
                .setRewardName("金币") //透传到服务器的name
                .setRewardAmount(3)  //透传到服务器的amount
                .setOrientation(1)//设置广告期望视频方向:竖屏
                .setBidNotify(true)
                .build();
        mInterstitialFullAd.setAdInterstitialFullListener(new GMInterstitialFullAdListener() {
            @Override
            public void onInterstitialFullShow() {
                AppLogUtils.log(TAG, "onInterstitialFullShow");
                Log.e("adState","展示全屏视频 ");
                // The eCPM string keeps its previous value when the SDK gives none, but
                // adNetworkRitId takes whatever is returned, null included.
                GMAdEcpmInfo ecpm = mInterstitialFullAd.getBestEcpm();
                if(ecpm != null) {
                    String ecpmStr = ecpm.getPreEcpm();
                    if (ecpmStr != null) {
                        adFullEcpm = ecpmStr;
                    }
                    adNetworkRitId = ecpm.getAdNetworkRitId();
                }
                if (listner!=null){
                    // A null rit ID leaves adData's earlier source ID in place.
                    if (adNetworkRitId!=null){
                        adData.setAdSourceId(adNetworkRitId);
                    }
                    listner.startPlay(adData);
                }
                // Called with true here and with false in onVideoComplete.
                SPUtil.putAdCompletionTimes(true);
                AdReportedUtils.videoReported("ad_show", "insert",adFullEcpm,"",mActivity);
                GexinAppTrack.getInstance().trackAdShow("ad_show", "insert", adFullEcpm,"",mActivity,"YOUR_FULL_AD_UNIT_ID");

            }
            @Override
            public void onInterstitialFullShowFail(AdError adError) {
                // The listener hears the error but is not cleared, so it also receives the events
                // of the reloaded ad.
                AppLogUtils.log(TAG, "onInterstitialFullShowFail"+adError.toString());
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
                // Closing always counts as rewarded, whether or not onVideoComplete fired. A new
                // load then starts so the next show can find a ready ad. That load only happens
                // after showFullVideo has set mActivity; its outcome is not this show's, so the
                // listener is let go.
                if (listner!=null){
                    listner.reward(true,adData);
                    listner = null;
                }
                if (mActivity!=null){
                    loadRewardAd(mActivity,adData);
                }
            }

            @Override
            public void onVideoComplete() {
                AppLogUtils.log(TAG, "onVideoComplete");
                // Completion is only recorded here; the reward itself is given on close.
                SPUtil.putAdCompletionTimes(false);
                AdReportedUtils.videoReported("ad_play_complete", "insert",adFullEcpm,"",mActivity);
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

        mInterstitialFullAd.loadAd(adSlot, new GMInterstitialFullAdLoadCallback() {
            @Override
            public void onInterstitialFullLoadFail(AdError adError) {
                AppLogUtils.log(TAG, "onInterstitialFullLoadFail"+adError.toString());
                AdReportedUtils.videoReported("ad_error","insert",adFullEcpm,adError.message,mActivity);
                if (listner != null) {
                    listner.error(String.valueOf(adError.code), adData);
                }
                // Only error codes that XSAdSdk.isMindError accepts clear the load timer.
                if(XSAdSdk.isMindError(String.valueOf(adError.code))) {
                    loadStart = 0;
                }
                // A failed load is loaded once more; a failure of that load is not, until a load
                // succeeds.
                if (mActivity!=null && !reloadedAfterFailure){
                    reloadedAfterFailure = true;
                    loadRewardAd(mActivity,adData);
                }
                // The reset comes after the ad_error report, so that report carries the eCPM of
                // the last shown ad rather than "0.0D".
                adFullEcpm = "0.0D";
            }

            @Override
            public void onInterstitialFullAdLoad() {
                AppLogUtils.log(TAG, "onInterstitialFullAdLoad");
                // A successful load lets the next failure reload once again.
                reloadedAfterFailure = false;
            }

            @Override
            public void onInterstitialFullCached() {
                AppLogUtils.log(TAG, "onInterstitialFullCached");
            }
        });
    }

    /**
     * Stores the activity and data that loadAd reads. When the config has not loaded yet, loadAd
     * waits for it: configLoad calls it once the config has loaded.
     */
    public void loadRewardAd(final Activity context, AdData adData) {
        this.activity = context;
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
     * Synchronized so that, of several calls made while the timer is zero, only the first time is
     * kept. Later calls do nothing until a failure resets it.
     */
    private synchronized void onAdLoadStart() {
        if (loadStart == 0) {
            loadStart = System.currentTimeMillis();
        }
    }

    @Override
    public void showVideo(Activity activity, AdData adData, XSAdSdk.OnAdShowListner listner) {
        // Delegates to showFullVideo, so both entry points share one path.
        showFullVideo(activity, adData, listner);
    }

    /**
     * Empty: the service hooks for clearing and preloading do nothing in this class.
     */
    @Override
    public void clearPlay() {

    }

    @Override
    public void preLoad() {

    }

    @Override
    public String getVideoType() {
        return "Full1";
    }

    /**
     * Fields are set before any branch, so a load started here, and its callbacks, report to this
     * listener and reload with this activity.
     */
    public void showFullVideo(final Activity mActivity, AdData adData, XSAdSdk.OnAdShowListner listner) {
        AppLogUtils.log(TAG, "showFullVideo" + GsonUtils.getGson().toJson(adData));
        this.adData = adData;
        this.listner = listner;
        this.mActivity = mActivity;

        // Debug path: if the dialog is already up, the call returns without telling the listener.
        // Otherwise startPlay is sent before the dialog shows.
        if (AppConstant.isDebug){
            if (getFalseDialog().isShowing()){
                return;
            }
            listner.startPlay(adData);
            getFalseDialog().show();
            return;
        }

        //在播放广告前调用isReady()判断广告素材是否已经成功加载，只有返回true时才表示广告已经加载成功
        if (null != mInterstitialFullAd && mInterstitialFullAd.isReady()) {
            AppLogUtils.log(TAG, "广告已经预加载");
            mInterstitialFullAd.showAd(mActivity);//代码位id在加载广告的时候已经设置，这里不需要设置代码位id
        }else {
            AppLogUtils.log(TAG, "广告未预加载");
            // The load does not show the ad when it finishes, so the caller must call
            // showFullVideo again. A load failure still reaches the listener.
            loadRewardAd(mActivity,adData);
        }
    }

    @Override
    public String checkAdStatus() {
        // Returns the last show's eCPM, or "0.0D" before any show and after a load failure.
        return adFullEcpm;
    }

    /**
     * The dialog is bound to mActivity and made again when mActivity changes. Its listener reads
     * adData and listner at click time, so it sees the latest caller.
     */
    private TextWatchAdDialog getFalseDialog() {
        // Returns null without an activity; showFullVideo sets mActivity before calling here.
        if (mActivity==null){
            return null;
        }
        if (mDialog == null || mDialog.getOwnerActivity() != mActivity) {
            mDialog = new TextWatchAdDialog(mActivity);
            mDialog.setLayoutChange(1);
            mDialog.setOnListener(new TextWatchAdDialog.OnListener() {
                @Override
                public void OnClickJumpVideo() {
                    // Both buttons report a reward of true; only the jump flag on adData differs.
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
                    if (listner != null) {
                        // Code "10000" goes through the same listener error and timer-reset path
                        // as a real load failure.
                        listner.error("10000", adData);
                    }
                    if(XSAdSdk.isMindError("10000")) {
                        loadStart = 0;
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
            // Uses the activity and adData from the latest loadRewardAd call, not those present
            // when the callback was registered.
            loadAd();
        }
    };
}
