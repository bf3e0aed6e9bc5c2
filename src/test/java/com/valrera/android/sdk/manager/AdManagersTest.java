package com.valrera.android.sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.hnzy.feichang.R;
import com.taoni.android.answer.AppConstant;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.xsbusi.XSAdSdk;
import com.yc.app.utils.GsonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdManagersTest {

    private Activity activity;
    private final List<String> events = new ArrayList<>();
    private final XSAdSdk.OnAdShowListner listener = new XSAdSdk.OnAdShowListner() {
        @Override
        public void startPlay(AdData adData) {
            events.add("startPlay " + GsonUtils.getGson().toJson(adData));
        }

        @Override
        public void adShow(AdData adData) {
            events.add("adShow");
        }

        @Override
        public void reward(boolean success, AdData adData) {
            events.add("reward " + success + " " + GsonUtils.getGson().toJson(adData));
        }

        @Override
        public void error(String code, AdData adData) {
            events.add("error " + code);
        }
    };

    @Before
    public void setUp() throws Exception {
        // The managers are singletons: each test starts with new ones.
        for (Class<?> manager : Arrays.asList(ADRewardManager.class, ADRewardManager2.class,
                ADFullManager.class, ADInterstitialManager.class)) {
            Field instance = manager.getDeclaredField("adManager");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        AppConstant.isDebug = false;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertFirstCallLoadsNextShows(Runnable show, String adUnitId, String... firstEvents) {
        show.run();
        idle();
        assertEquals("the first call only loads", 0, events.size());

        show.run();
        idle();
        List<String> expected = new ArrayList<>(Arrays.asList(firstEvents));
        expected.add("startPlay {\"adSourceId\":\"" + adUnitId + "\",\"jumpAd\":false}");
        expected.add("reward true {\"adSourceId\":\"" + adUnitId + "\",\"jumpAd\":false}");
        assertEquals(expected, events);

        // The close loaded the next ad: the next call shows it at once.
        events.clear();
        show.run();
        idle();
        assertEquals(expected, events);
    }

    @Test
    public void showVideoLoadsThenShowsAndRewardsOnClose() {
        assertFirstCallLoadsNextShows(() -> ADRewardManager.getInstance().showVideo(activity, new AdData(), listener),
                "102081056");
        events.clear();
        assertFirstCallLoadsNextShows(() -> ADRewardManager2.getInstance().showVideo(activity, new AdData(), listener),
                "102081081");
        events.clear();
        assertFirstCallLoadsNextShows(() -> ADFullManager.getInstance().showVideo(activity, new AdData(), listener),
                "YOUR_FULL_AD_UNIT_ID");
        events.clear();
        assertFirstCallLoadsNextShows(
                () -> ADInterstitialManager.getInstance().showInterstitial(activity, new AdData(), listener),
                "YOUR_INTERSTITIAL_AD_UNIT_ID", "adShow");
    }

    /** Each failure loads again at once, so the looper runs one task at a time. */
    private void runTasksUntilEvents(int count) {
        for (int task = 0; task < 20 && events.size() < count; task++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    @Test
    public void failedLoadReachesTheListenerAndLoadsAgain() {
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        List<Runnable> shows = Arrays.asList(
                () -> ADRewardManager.getInstance().showVideo(activity, new AdData(), listener),
                () -> ADRewardManager2.getInstance().showVideo(activity, new AdData(), listener),
                () -> ADFullManager.getInstance().showVideo(activity, new AdData(), listener),
                () -> ADInterstitialManager.getInstance().showInterstitial(activity, new AdData(), listener));
        for (Runnable show : shows) {
            shadowOf(connectivity).setActiveNetworkInfo(null);
            events.clear();
            show.run();
            runTasksUntilEvents(1);
            assertEquals(Arrays.asList("error 40000"), events);
            // No new call: the second failure is the manager's own reload.
            runTasksUntilEvents(2);
            assertEquals(Arrays.asList("error 40000", "error 40000"), events);
            // With the network back, the pending reload's next try loads.
            shadowOf(connectivity).setActiveNetworkInfo(network);
            idle();
        }
    }

    private Dialog pressOnDialog(Runnable show, int button) {
        show.run();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(button).performClick();
        assertTrue(!dialog.isShowing());
        return dialog;
    }

    private String dialogText(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_ad_type)).getText().toString();
    }

    @Test
    public void debugDialogStandsInForEveryShow() {
        AppConstant.isDebug = true;
        Runnable reward = () -> ADRewardManager.getInstance().showVideo(activity, new AdData(), listener);

        Dialog dialog = pressOnDialog(reward, R.id.btn_jump);
        assertEquals(activity.getString(R.string.watch_ad_reward_video), dialogText(dialog));
        pressOnDialog(reward, R.id.btn_complete);
        pressOnDialog(reward, R.id.btn_load_failed);
        assertEquals(Arrays.asList(
                "startPlay {\"jumpAd\":false}", "reward true {\"jumpAd\":true}",
                "startPlay {\"jumpAd\":false}", "reward true {\"jumpAd\":false}",
                "startPlay {\"jumpAd\":false}", "error 10000"), events);

        events.clear();
        dialog = pressOnDialog(() -> ADRewardManager2.getInstance().showVideo(activity, new AdData(), listener),
                R.id.btn_jump);
        assertEquals(activity.getString(R.string.watch_ad_reward_video), dialogText(dialog));
        dialog = pressOnDialog(() -> ADFullManager.getInstance().showVideo(activity, new AdData(), listener),
                R.id.btn_jump);
        assertEquals(activity.getString(R.string.watch_ad_full_video), dialogText(dialog));
        dialog = pressOnDialog(() -> ADInterstitialManager.getInstance().showInterstitial(activity, new AdData(), listener),
                R.id.btn_complete);
        assertEquals(activity.getString(R.string.watch_ad_interstitial), dialogText(dialog));
        assertEquals(Arrays.asList(
                "startPlay {\"jumpAd\":false}", "reward true {\"jumpAd\":true}",
                "startPlay {\"jumpAd\":false}", "reward true {\"jumpAd\":true}",
                "adShow", "startPlay {\"jumpAd\":false}", "reward true {\"jumpAd\":false}"), events);
    }
}
