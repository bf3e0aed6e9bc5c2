/*
 * Builds the ad mediation SDK configuration and initializes that SDK once per process through a
 * lazily created singleton. init passes a fixed app ID and the release app name string to
 * buildV2Config, then sets a flag so later calls do nothing. buildV2Config fills the user segment
 * data from a stored request user ID, falling back to the device Android ID, and from the channel
 * that CommonUtil reports. It then attaches the ad network options and a privacy configuration.
 */
package com.yc.app.sdk;

import android.content.Context;
import android.provider.Settings;

import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMAdConstant;
import com.bytedance.msdk.api.v2.GMConfigUserInfoForSegment;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMPangleOption;
import com.bytedance.msdk.api.v2.GMPrivacyConfig;
import com.hnzy.feichang.R;
import com.taoni.android.answer.utils.CommonUtil;
import com.taoni.android.answer.utils.SPUtil;

import java.util.HashMap;

public class GroMoreSdk {

    private volatile static GroMoreSdk instance; //声明成 volatile
    public static GroMoreSdk getInstance() {
        if (instance == null) {
            synchronized (GroMoreSdk.class) {
                if (instance == null) {
                    instance = new GroMoreSdk();
                }
            }
        }
        return instance;
    }

    /**
     * Guards init and is set only after initialize returns, so if initialize throws, the next call
     * tries again.
     */
    private boolean init = false;


    private static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }


    public static GMAdConfig buildV2Config(Context context,String appID,String appName) {

        GMConfigUserInfoForSegment userInfoForSegment = new GMConfigUserInfoForSegment();

        // Only a null stored ID triggers the fallback to the device Android ID.
        String acsRequestUserID = SPUtil.getAcsRequestUserID();

        if (acsRequestUserID == null) {
            acsRequestUserID = getAndroidID(context);
        }


        String umChannel = CommonUtil.getUmChannel(context);

        userInfoForSegment.setUserId(acsRequestUserID);
        userInfoForSegment.setGender("male");
        userInfoForSegment.setChannel(umChannel);
        // The sub-channel is the channel with "0001" appended; for example, channel "abc" gives
        // "abc0001".
        userInfoForSegment.setSubChannel(umChannel + "0001");
        userInfoForSegment.setAge(12);
        userInfoForSegment.setUserValueGroup(umChannel);
        userInfoForSegment.setCustomInfos(new HashMap<String, String>());

        HashMap<String, Object> extra = new HashMap<>();

        // The local extra map is passed empty, and the privacy config below answers with fixed
        // values: adult age group, an empty MAC address and phone state allowed.
        return new GMAdConfig
            .Builder()
            .setAppId(appID)
            .setAppName(appName)
            .setDebug(true)
            .setPublisherDid(getAndroidID(context))
            .setOpenAdnTest(false)
            .setConfigUserInfoForSegment(userInfoForSegment)
            .setPangleOption(new GMPangleOption.Builder()
                            //设置是否为付费用户
                            .setIsPaid(false)
                            //设置Splash的手机状态栏主题样式，白色黑色。
                            .setTitleBarTheme(1)
                            //设置通知栏头条下载通知是否展示 下载中->下载失败->下载成功
                            .setAllowShowNotify(true)
                            //设置是否允许在锁屏时，弹出下半屏广告展示
                            .setAllowShowPageWhenScreenLock(true)
                            //设置允许直接下载的网络类型
                            .setDirectDownloadNetworkType(4, 3)
                            //设置Banner广告视频的播放器为TextureView
                            .setIsUseTextureView(true)
                            .setNeedClearTaskReset()
                            //该关键词直接会向广告请求直接传递给广告接口
                            .setKeywords("")
                            .build())
            .setPrivacyConfig(new GMPrivacyConfig() {
                @Override
                public GMAdConstant.ADULT_STATE getAgeGroup() {
                    // 成年用户
                    return GMAdConstant.ADULT_STATE.AGE_ADULT;
                }

                @Override
                public String getMacAddress() {
                    return "";
                }

                @Override
                public boolean isCanUsePhoneState() {
                    return true;
                }
            })
            .setLocalExtra(extra)
            .build();
    }

    public void init(Context context)
    {
        if (!init) {
            // initialize receives the caller's Context, and buildV2Config also reads the Android
            // ID and channel through it.
            GMMediationAdSdk.initialize(context, buildV2Config(context, "5303458",context.getString(R.string.app_name_release)));
            init = true;
        }
    }
}
