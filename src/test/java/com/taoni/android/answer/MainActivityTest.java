/*
 * Drives MainActivity under Robolectric: once onCreate has preloaded and the ad config has
 * arrived, a single press on the rewarded-video button plays the ad. After that press,
 * tv_ad_events holds exactly a startPlay line and a reward line.
 */
package com.taoni.android.answer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.hnzy.feichang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void pressShowsThePreloadedRewardedVideo() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The app's start asks for the ad config once a run: make sure it has come.
        GMMediationAdSdk.initialize(activity, null);
        shadowOf(Looper.getMainLooper()).idle();

        // One press is enough because onCreate preloaded the ad; on an unloaded manager this press
        // would only load it and print nothing.
        activity.findViewById(R.id.btn_reward_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("startPlay {\"adSourceId\":\"102081056\",\"jumpAd\":false}\n"
                        + "reward true {\"adSourceId\":\"102081056\",\"jumpAd\":false}\n",
                ((TextView) activity.findViewById(R.id.tv_ad_events)).getText().toString());
    }
}
