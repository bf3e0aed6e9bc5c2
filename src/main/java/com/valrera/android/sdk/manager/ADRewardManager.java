/*
 * Loads and shows one rewarded video ad for a fixed ad unit through the mediation SDK, kept in a
 * single shared instance. loadRewardAd stores the activity and ad data, then either calls loadAd
 * at once or waits for the SDK config callback. loadAd builds the slot, attaches the show listener
 * and starts the load. showRewardedVideo stores the caller's listener and activity, then shows a
 * ready ad or starts a load. Debug builds open a local dialog instead of an ad. The callbacks read
 * these fields when they fire, so each later call changes whom they report to.
 */
package com.valrera.android.sdk.manager;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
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
import java.util.Map;

public class ADRewardManager implements IAdVideoService {

    private static final String TAG = "ADRewardManager";

    /**
     * Created on the first getInstance call and returned to every later caller.
     */
    private static ADRewardManager adManager;
    /**
     * Used to build the GMRewardAd and to look up the Android ID. It is set by loadRewardAd and is
     * separate from mActivity, which only showRewardedVideo sets.
     */
    private Activity activity;
    private AdData adData;
    /**
     * Replaced by a new object on every loadAd. A ready ad from an earlier load is dropped once a
     * later load starts, because showRewardedVideo only checks this field.
     */
    private GMRewardAd mttRewardAd;
    /**
     * Cleared on a successful load and on a failure whose code XSAdSdk.isMindError matches.
     * onAdLoadStart writes it only while it is 0, so it keeps the time of the first unfinished
     * load.
     */
    private volatile long loadStart = 0L;
    /** Set when a failed load has been loaded once more; a successful load clears it. */
    private boolean reloadedAfterFailure;
    /**
     * Pre-ecpm string read from getBestEcpm when an ad shows. checkAdStatus returns it and every
     * report attaches it. It keeps its earlier value when getBestEcpm returns null.
     */
    private String adRewardEcpm = "0.0D";
    /**
     * Network slot id from the last show. It stays set for later shows even if their getBestEcpm
     * returns null.
     */
    private String adNetworkRitId;

    public static ADRewardManager getInstance() {
        if (adManager == null) {
            adManager = new ADRewardManager();
        }
        return adManager;
    }

    private String adUnitId = "102081056";

    /**
     * Registered only while the config is not yet loaded. When it fires, loadAd uses whatever
     * activity and adData the latest loadRewardAd stored.
     */
    private GMSettingConfigCallback gmSettingConfigCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            AppLogUtils.log(TAG, "配置加载成功");
            loadAd();
        }
    };

    private void loadAd() {
        // Falls back to the stored activity's Android ID when no request user id is saved, because
        // the slot builder requires a user id.
        String userID = SPUtil.getAcsRequestUserID();
        if (userID == null) {
            userID = SystemUtils.getAndroidID(this.activity);
        }

        mttRewardAd = new GMRewardAd(this.activity, adUnitId);
        Map<String, String> customData = new HashMap<>();
        customData.put("pangle", "pangle media_extra"); //穿山甲serverSideVerificationOptions，透传参数，该参数非穿山甲平台生成，为开发者自定义携带的数据信息，完整设置方式详见gromore接入文档-服务端验证介绍。此处仅作示例使用。【非必填】
        customData.put("gdt", "gdt custom data"); //广点通serverSideVerificationOptions，透传参数，该参数非广点通平台生成，为开发者自定义携带的数据信息，完整设置方式详见gromore接入文档-服务端验证介绍。此处仅作示例使用。【非必填】
        customData.put("ks", "ks custom data"); //快手serverSideVerificationOptions，透传参数，该参数非快手平台生成，为开发者自定义携带的数据信息，完整设置方式详见gromore接入文档-服务端验证介绍。此处仅作示例使用。【非必填】
        customData.put("gromoreExtra", "gromore serverside verify extra data"); //Sigmob,Gdt,Ks广告x86架构下设置customData时候需要自己配置得到，见获取服务端验证参数方法。Gdt,Ks广告聚合激励视频参数传入不准确会导致gromore无法正确下发奖励，引起客户对激励不满，请一定正确配置到代码中。
        GMAdSlotRewardVideo rewardVideo = new GMAdSlotRewardVideo.Builder()
                .setRewardName("rewardName") // 奖励的名称
                .setRewardAmount(1)  //奖励的数量
                .setCustomData(customData) // 用来透传服务器端校验需要的数据
                //注：userid使用规则：1、Sigmob平台，设置userId超过26个字符时候剔除。2、Baidu平台，目前只支持20个字符
                .setUserID(userID)//用户id,必传参数
                .setOrientation(2)//必填参数，期望视频的播放方向
                .setMuted(true) // 是否静音 默认静音，用户自定义是否静音，广点通（不支持设置）
                .setVolume(0.9f)//是否设置声音 默认传值0.9 （支持0.0-1.0 穿山甲 （广点通默认0.9，不支持设置））
                .setUseSurfaceView(true)// true.使用SurfaceView播放视频 false.使用textureView播放视频 默认是true（穿山甲可用。广点通不支持（默认为true）sigmob（默认使用textureView））
                .setExtraObject("ex1", "v1")
                .setDownloadType(1)  //下载方式 (穿山甲可用，广点通不支持设置)
                .build();

        // The listener reads listner, mActivity and adData when each event fires, not when the
        // load began. Its events therefore go to whichever showRewardedVideo call came last.
        mttRewardAd.setRewardAdListener(new GMRewardedAdListener() {

            @Override
            public void onRewardedAdShow() {
                AppLogUtils.log(TAG, "onRewardedAdShow");
                GMAdEcpmInfo showEcpm = mttRewardAd.getBestEcpm();
                if (showEcpm != null){
                    adRewardEcpm = showEcpm.getPreEcpm();
                    adNetworkRitId = showEcpm.getAdNetworkRitId();
                }
                // The source id is written into adData only when a listener exists, just before
                // startPlay receives adData.
                if (listner != null){
                    if (adNetworkRitId != null){
                        adData.setAdSourceId(adNetworkRitId);
                    }
                    listner.startPlay(adData);
                }
                // The stored completion flag is set true on show and set back to false in
                // onVideoComplete.
                SPUtil.putAdCompletionTimes(true);
                AdReportedUtils.videoReported("ad_show", "reward", adRewardEcpm,"",mActivity);
                GexinAppTrack.getInstance().trackAdShow("ad_show","reward",adRewardEcpm,"",mActivity,adUnitId);
            }

            @Override
            public void onRewardedAdShowFail(AdError adError) {
                AppLogUtils.log(TAG, "onRewardedAdShowFail" + adError.toString());
                if (listner != null) {
                    // Reports the error code, then starts a fresh load. The listener stays set, so
                    // a failure of that load is also reported to the same listener.
                    listner.error(String.valueOf(adError.code), adData);
                }
                if (mActivity != null) {
                    loadRewardAd(mActivity, adData);
                }
            }

            @Override
            public void onRewardClick() {
                AppLogUtils.log(TAG, "onRewardClick");
                AdReportedUtils.videoReported("ad_click", "reward", adRewardEcpm, "", mActivity);
            }

            @Override
            public void onRewardedAdClosed() {
                AppLogUtils.log(TAG, "onRewardedAdClosed");
                // The reward is granted on close whether or not the video completed or
                // onRewardVerify fired. The load that follows prepares the next show and needs
                // mActivity from showRewardedVideo; its outcome is not this show's, so the
                // listener is let go.
                if (listner != null) {
                    listner.reward(true, adData);
                    listner = null;
                }
                if (mActivity != null) {
                    loadRewardAd(mActivity, adData);
                }
            }

            @Override
            public void onVideoComplete() {
                AppLogUtils.log(TAG, "onVideoComplete");
                // Clears the flag that onRewardedAdShow set.
                SPUtil.putAdCompletionTimes(false);
                AdReportedUtils.videoReported("ad_play_complete", "reward", adRewardEcpm, "", mActivity);
            }

            @Override
            public void onVideoError() {
                AppLogUtils.log(TAG, "onVideoError");
            }

            @Override
            public void onRewardVerify(RewardItem rewardItem) {
                AppLogUtils.log(TAG, "onRewardVerify");
            }

            @Override
            public void onSkippedVideo() {
                AppLogUtils.log(TAG, "onSkippedVideo");
            }
        });

        mttRewardAd.loadAd(rewardVideo, new GMRewardedAdLoadCallback() {
            @Override
            public void onRewardVideoLoadFail(AdError adError) {
                AppLogUtils.log(TAG, "onRewardVideoLoadFail" + adError.toString());
                // Each failure is reported. While mActivity is set a failed load is loaded once
                // more; a failure of that load is not, until a load succeeds.
                if (listner != null) {
                    listner.error(String.valueOf(adError.code), adData);
                }
                // Clearing loadStart here lets the next onAdLoadStart record a new start time.
                if (XSAdSdk.isMindError(String.valueOf(adError.code))) {
                    loadStart = 0L;
                }
                if (mActivity != null && !reloadedAfterFailure) {
                    reloadedAfterFailure = true;
                    loadRewardAd(mActivity, adData);
                }
                // The failure message is reported after any reload has already been started.
                AdReportedUtils.videoReported("ad_error", "reward", adRewardEcpm, adError.message, mActivity);
            }

            @Override
            public void onRewardVideoAdLoad() {
                AppLogUtils.log(TAG, "onRewardVideoAdLoad");
                // Success clears both the start time and the retry guard, so the next failure may
                // again be retried once.
                loadStart = 0L;
                reloadedAfterFailure = false;
            }

            @Override
            public void onRewardVideoCached() {
                AppLogUtils.log(TAG, "onRewardVideoCached");
            }
        });
    }

    @Override
    public void preLoad() {

    }

    /**
     * Overwrites the activity and adData that the callbacks read. When the config is not ready,
     * the load waits for it: configLoad calls loadAd once the config has loaded.
     */
    public void loadRewardAd(final Activity activity, final AdData adData) {
        AppLogUtils.log(TAG, GsonUtils.getGson().toJson(adData));
        this.activity = activity;
        this.adData = adData;
        if (GMMediationAdSdk.configLoadSuccess()) {
            loadAd();
        } else {
            // Registering happens on each call while the config is pending. The callback then
            // loads with the fields as last stored.
            GMMediationAdSdk.registerConfigCallback(gmSettingConfigCallback);
        }
    }

    /**
     * Synchronized so the zero check and the write happen as one step when several threads call
     * it.
     */
    private synchronized void onAdLoadStart() {
        if (loadStart == 0L) {
            loadStart = System.currentTimeMillis();
        }
    }

    /**
     * These three are set only by showRewardedVideo. The ad callbacks and the dialog buttons read
     * them when they fire.
     */
    private TextWatchAdDialog mDialog;
    private Activity mActivity;
    private XSAdSdk.OnAdShowListner listner;

    public void showRewardedVideo(Activity activity, AdData adData, XSAdSdk.OnAdShowListner listner) {
        AppLogUtils.log(TAG, "showRewardedVideo");
        // The fields are overwritten before any other step, so the callbacks of an ad that is
        // already loading or showing report to this caller.
        this.adData = adData;
        this.listner = listner;
        this.mActivity = activity;
        // Debug builds load and show no ad: the dialog opens and startPlay fires at once. If the
        // dialog is already on screen, the call returns without calling startPlay.
        if (AppConstant.isDebug) {
            if (getFalseDialog().isShowing()) {
                return;
            }
            getFalseDialog().show();
            listner.startPlay(adData);
            return;
        }
        if (mttRewardAd != null && mttRewardAd.isReady()) {
            AppLogUtils.log(TAG, "广告已经预加载");
            //广告可用
            mttRewardAd.showRewardAd(activity);
        } else {
            AppLogUtils.log(TAG, "广告未预加载");
            // This only starts a load. onRewardVideoAdLoad does not show the ad, so a later
            // showRewardedVideo call is needed to display it.
            loadRewardAd(activity, adData);
        }
    }

    @Override
    public void showVideo(Activity ac, AdData adData, XSAdSdk.OnAdShowListner listner) {
        showRewardedVideo(ac, adData, listner);
    }

    @Override
    public String checkAdStatus() {
        // Returns the last shown pre-ecpm string, which is "0.0D" until a show supplies one.
        return adRewardEcpm;
    }

    @Override
    public String getVideoType() {
        return "Reward1";
    }

    /**
     * The dialog is built with mActivity and reused while mActivity stays the same. Its buttons
     * read adData and listner at click time, so they act on the latest showRewardedVideo call.
     */
    private TextWatchAdDialog getFalseDialog() {
        if (mActivity == null) {
            return null;
        }
        if (mDialog == null || mDialog.getOwnerActivity() != mActivity) {
            mDialog = new TextWatchAdDialog(mActivity);
            mDialog.setLayoutChange(2);
            mDialog.setOnListener(new TextWatchAdDialog.OnListener() {
                @Override
                public void OnClickJumpVideo() {
                    // The skip button marks adData as skipped yet still grants the reward. The
                    // complete button grants it with the mark cleared.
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
                        // The load-failure button reports the fixed code "10000" instead of an SDK
                        // code.
                        listner.error("10000", adData);
                    }
                }
            });
        }
        return mDialog;
    }

    @Override
    public void clearPlay() {

    }

}
