/*
 * Launcher screen that preloads four ad managers, wires one button to each show and acts as their
 * listener. Every callback is appended as a line of text to tv_ad_events. The three video managers
 * go through IAdVideoService.showVideo, while the interstitial uses its own showInterstitial. On
 * destroy it reports the exit to the tracker and stores the exit time.
 */
package com.taoni.android.answer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hnzy.feichang.R;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.sdk.manager.ADFullManager;
import com.valrera.android.sdk.manager.ADInterstitialManager;
import com.valrera.android.sdk.manager.ADRewardManager;
import com.valrera.android.sdk.manager.ADRewardManager2;
import com.valrera.android.sdk.manager.IAdVideoService;
import com.valrera.android.sdk.utils.GexinAppTrack;
import com.valrera.android.xsbusi.XSAdSdk;
import com.yc.app.common.CommonData;
import com.yc.app.utils.GsonUtils;

import java.util.Date;

/**
 * The launcher: one button per ad job, each ad preloaded here; what the ads do is written below them.
 */
public class MainActivity extends Activity implements XSAdSdk.OnAdShowListner {

    private TextView tvAdEvents;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tvAdEvents = findViewById(R.id.tv_ad_events);

        // Loading here lets the first press show at once; a manager with nothing loaded only loads
        // on its first show call, as AdManagersTest checks.
        ADRewardManager.getInstance().loadRewardAd(this, new AdData());
        ADRewardManager2.getInstance().loadRewardAd(this, new AdData());
        ADFullManager.getInstance().loadRewardAd(this, new AdData());
        ADInterstitialManager.getInstance().loadRewardAd(this, new AdData());

        showVideoOnClick(R.id.btn_reward_video, ADRewardManager.getInstance());
        showVideoOnClick(R.id.btn_reward_video2, ADRewardManager2.getInstance());
        showVideoOnClick(R.id.btn_full_video, ADFullManager.getInstance());
        findViewById(R.id.btn_interstitial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ADInterstitialManager.getInstance().showInterstitial(MainActivity.this, new AdData(), MainActivity.this);
            }
        });
    }

    /**
     * Each press passes a fresh AdData, and the manager hands it back in its callbacks.
     */
    private void showVideoOnClick(int buttonId, final IAdVideoService service) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                service.showVideo(MainActivity.this, new AdData(), MainActivity.this);
            }
        });
    }

    private void write(String event, AdData adData) {
        // Gson leaves out null fields, so an AdData with no adSourceId prints as {"jumpAd":false};
        // a full line reads e.g. reward true {"adSourceId":"102081056","jumpAd":false}.
        tvAdEvents.append(event + " " + GsonUtils.getGson().toJson(adData) + "\n");
    }

    @Override
    public void startPlay(AdData adData) {
        write("startPlay", adData);
    }

    @Override
    public void adShow(AdData adData) {
        write("adShow", adData);
    }

    @Override
    public void reward(boolean success, AdData adData) {
        write("reward " + success, adData);
    }

    @Override
    public void error(String code, AdData adData) {
        write("error " + code, adData);
    }

    @Override
    protected void onDestroy() {
        // The exit is reported and its time stored before super.onDestroy; the time is stored as
        // text in GexinAppTrack's yyyy_MM_dd_HH_mm_ss format.
        GexinAppTrack.getInstance().exit();
        CommonData.getInstance().updateExitTime(
                GexinAppTrack.format(GexinAppTrack.yyyy_MM_dd_HH_mm_ss, new Date()));
        super.onDestroy();
    }
}
