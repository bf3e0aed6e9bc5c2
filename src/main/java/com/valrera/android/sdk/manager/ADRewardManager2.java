/*
 * Loads and shows a second rewarded video ad, for its own fixed ad unit, through the mediation SDK
 * in a single shared instance. loadRewardAd stores the activity and ad data and loads at once or
 * after the SDK config callback. loadAd builds the slot, attaches listeners and starts the load.
 * showRewardedVideo records the caller's listener and activity, then shows a ready ad or starts a
 * load. Debug builds show a local dialog. The callbacks read the shared fields when they fire, so
 * each new call redirects them.
 */
package com.valrera.android.sdk.manager;

import android.app.Activity;
import android.util.Log;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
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

public class ADRewardManager2 implements IAdVideoService {

    private static final String TAG = "ADRewardManager2";
    /**
     * Private constructor plus this lazy field keep one instance per process.
     */
    private static ADRewardManager2 adManager;
    /**
     * Builds the GMRewardAd and supplies the Android ID fallback. It is set only by loadRewardAd,
     * unlike mActivity.
     */
    private Activity activity;
    private AdData adData;
    /**
     * A new object on each loadAd. showRewardedVideo checks only this field, so an ad readied by
     * an earlier load is dropped when a later load starts.
     */
    private GMRewardAd mttRewardAd;
    /**
     * Cleared on success and on failures matching XSAdSdk.isMindError. onAdLoadStart only fills it
     * while it is 0.
     */
    private volatile long loadStart = 0L;
    /** Set when a failed load has been loaded once more; a successful load clears it. */
    private boolean reloadedAfterFailure;
    /**
     * Updated on show only when a non-null pre-ecpm arrives. checkAdStatus returns it and each
     * report attaches it.
     */
    private String adReward2Ecpm = "0.0D";

    private ADRewardManager2() {
    }

    public static ADRewardManager2 getInstance() {
        if (adManager == null) {
            adManager = new ADRewardManager2();
        }
        return adManager;
    }

    private String adUnitId = "102081081";
    /**
     * Registered only while the config is pending. It then loads with the latest stored activity
     * and adData.
     */
    private GMSettingConfigCallback gmSettingConfigCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            AppLogUtils.log(TAG, "配置加载成功");
            loadAd();
        }
    };

    private void loadAd() {
        // The saved request user id is used first, and the stored activity's Android ID is used
        // when none exists. The slot builder requires a user id.
        String userID = SPUtil.getAcsRequestUserID();
        if (userID == null) {
            userID = SystemUtils.getAndroidID(this.activity);
        }

        // Logs the adData that this load's callbacks will start from, though later calls can
        // replace it.
        AppLogUtils.log(TAG, GsonUtils.getGson().toJson(adData));

        mttRewardAd = new GMRewardAd(this.activity, adUnitId);
        Map<String, String> customData = new HashMap<>();
        customData.put("pangle", "pangle media_extra"); //穿山甲serverSideVerificationOptions，透传参数，该参数非穿山甲平台生成，为开发者自定义携带的数据信息，完整设置方式详见gromore接入文档-服务端验证介绍。此处仅作示例使用。【非必填】
        customData.put("gdt", "gdt custom data"); //广点通serverSideVerificationOptions，透传参数，该参数非广点通平台生成，为开发者自定义携带的数据信息，完整设置方式详见gromore接入文档-服务端验证介绍。此处仅作示例使用。【非必填】
        customData.put("ks", "ks custom data"); //快手serverSideVerificationOptions，透传参数，该参数非快手平台生成，为开发者自定义携带的数据信息，完整设置方式详见gromore接入文档-服务端验证介绍。此处仅作示例使用。【非必填】
        customData.put("gromoreExtra", "gromore serverside verify extra data"); //Sigmob,Gdt,Ks广告x86架构下设置customData时候需要自己配置得到，见获取服务端验证参数方法。Gdt,Ks广告聚合激励视频参数传入不准确会导致gromore无法正确下发奖励，引起客户对激励不满，请一定正确配置到代码中。
        // Unlike the other manager, this slot asks for orientation 1, full volume, a reward of 3
        // and the two network option builders.
        GMAdSlotRewardVideo rewardVideo = new GMAdSlotRewardVideo.Builder()
                .setMuted(true) // 是否静音 默认静音，用户自定义是否静音，广点通（不支持设置）
                .setVolume(1.0f)//是否设置声音 默认传值0.9 （支持0.0-1.0 穿山甲 （广点通默认0.9，不支持设置））
                // 可选，广点通和百度单独的配置
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setCustomData(customData) // 用来透传服务器端校验需要的数据
                .setRewardName("金币") // 奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setUserID(userID)//用户id,必传参数
                .setOrientation(1)//必填参数，期望视频的播放方向
                .build();

        mttRewardAd.setRewardAdListener(new GMRewardedAdListener() {
            // A field of this listener object, so each loadAd starts it as null. Within one loaded
            // ad it keeps the last known id across shows.
            private String adNetworkRitId;

            @Override
            public void onRewardedAdShow() {
                AppLogUtils.log(TAG, "onRewardedAdShow");
                Log.e("adState","激励视频1展示");
                GMAdEcpmInfo showEcpm = mttRewardAd.getBestEcpm();
                if (showEcpm != null) {
                    adNetworkRitId = showEcpm.getAdNetworkRitId();
                    // 代表广告内部属性值，具体以后台实际配置为准
                    String preEcpm = showEcpm.getPreEcpm();
                    // A null pre-ecpm leaves the previous value in place, so checkAdStatus never
                    // drops back to null.
                    if (preEcpm != null) {
                        adReward2Ecpm = preEcpm;
                    }
                }
                // adData gets the source id only when a listener exists, right before startPlay.
                if (listner != null) {
                    if (adNetworkRitId != null){
                        adData.setAdSourceId(adNetworkRitId);
                    }
                    listner.startPlay(adData);
                }
                // Completion flag is set true on show and false in onVideoComplete.
                SPUtil.putAdCompletionTimes(true);
                AdReportedUtils.videoReported("ad_show", "reward", adReward2Ecpm, "", mActivity);
                GexinAppTrack.getInstance().trackAdShow("ad_show","reward",adReward2Ecpm,"",mActivity,adUnitId);
            }

            @Override
            public void onRewardedAdShowFail(AdError adError) {
                AppLogUtils.log(TAG, "onRewardedAdShowFail" + adError.toString());
                // Reports the error code and reloads. The listener stays set, so a failure of that
                // reload is reported to it as well.
                if (listner != null) {
                    listner.error(String.valueOf(adError.code), adData);
                }
                if (mActivity != null) {
                    loadRewardAd(mActivity, adData);
                }
            }

            @Override
            public void onRewardClick() {
                AppLogUtils.log(TAG, "onRewardClick");
                AdReportedUtils.videoReported("ad_click", "reward", adReward2Ecpm, "", mActivity);
            }

            @Override
            public void onRewardedAdClosed() {
                AppLogUtils.log(TAG, "onRewardedAdClosed");
                // The reward is granted on every close, without checking completion or
                // onRewardVerify. The reload that follows needs mActivity from showRewardedVideo;
                // its outcome is not this show's, so the listener is let go.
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
                // Clears the flag set on show and reports completion with the current ecpm.
                SPUtil.putAdCompletionTimes(false);
                AdReportedUtils.videoReported("ad_play_complete", "reward", adReward2Ecpm, "", mActivity);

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
                // Clearing loadStart lets the next onAdLoadStart record a fresh start time.
                if (XSAdSdk.isMindError(String.valueOf(adError.code))) {
                    loadStart = 0L;
                }
                // reloadedAfterFailure limits this to one reload per run of failures. Example: a
                // failure retries with the flag true, and a second failure stops there. A later
                // success clears the flag.
                if (mActivity != null && !reloadedAfterFailure) {
                    reloadedAfterFailure = true;
                    loadRewardAd(mActivity, adData);
                }
                // The error message is reported after any retry has already been started.
                AdReportedUtils.videoReported("ad_error", "reward", adReward2Ecpm, adError.message, mActivity);
            }

            @Override
            public void onRewardVideoAdLoad() {
                AppLogUtils.log(TAG, "onRewardVideoAdLoad");
                // Success resets both the start time and the retry guard.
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
     * Overwrites the activity and adData the callbacks use. Without a ready config, the load waits:
     * configLoad runs loadAd once the config has loaded.
     */
    public void loadRewardAd(final Activity activity, final AdData adData) {
        this.activity = activity;
        this.adData = adData;
        if (GMMediationAdSdk.configLoadSuccess()) {
            loadAd();
        } else {
            // Registration repeats on every call while the config is pending. The callback reads
            // the fields as last stored.
            GMMediationAdSdk.registerConfigCallback(gmSettingConfigCallback);
        }
    }

    /**
     * Synchronized so the zero check and the write of the start time happen together.
     */
    private synchronized void onAdLoadStart() {
        if (loadStart == 0L) {
            loadStart = System.currentTimeMillis();
        }
    }

    /**
     * Set only by showRewardedVideo. Ad callbacks and dialog buttons read them at event time.
     */
    private TextWatchAdDialog mDialog;
    private Activity mActivity;
    private XSAdSdk.OnAdShowListner listner;

    public void showRewardedVideo(Activity activity, AdData adData, XSAdSdk.OnAdShowListner listner) {
        AppLogUtils.log(TAG, "showRewardedVideo");
        // These fields are overwritten first, so a load already in flight reports its events to
        // this caller.
        this.adData = adData;
        this.listner = listner;
        this.mActivity = activity;
        // Debug builds never touch the ad: the dialog opens and startPlay fires immediately. If
        // the dialog is already showing, the call returns without calling startPlay.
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
            AppLogUtils.log(TAG, "广告未预加载,加载");
            // This starts a load only. Nothing shows the ad when it arrives, so the caller must
            // call showRewardedVideo again.
            loadRewardAd(activity, adData);
        }
    }

    @Override
    public void showVideo(Activity ac, AdData adData, XSAdSdk.OnAdShowListner listner) {
        showRewardedVideo(ac, adData, listner);
    }

    @Override
    public String checkAdStatus() {
        // Returns "0.0D" until a show reports a non-null pre-ecpm.
        return adReward2Ecpm;
    }

    @Override
    public String getVideoType() {
        // Distinguishes this manager from the one that returns "Reward1".
        return "Reward2";
    }

    /**
     * Built with mActivity and reused while mActivity stays the same. The button handlers read
     * adData and listner when clicked, so they follow the most recent call.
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
                    // Skipping still grants the reward, with adData marked as skipped. Completing
                    // grants it with the mark cleared.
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
                        // Reports the fixed code "10000" rather than an SDK error code.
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
