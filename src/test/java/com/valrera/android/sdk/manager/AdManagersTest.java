/*
 * Exercises the four ad managers under Robolectric through a listener that records each callback
 * as a string in events. The shows list, AD_UNIT_IDS and FIRST_EVENTS are parallel by index, so
 * one index selects a manager's call, unit id and leading events. The main looper is idled after
 * calls, so callbacks the managers post have run before events is checked.
 */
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

import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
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
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class AdManagersTest {

    private Activity activity;
    private final List<String> events = new ArrayList<>();
    /**
     * adShow and error leave AdData out, so only the startPlay and reward lines carry Gson text.
     */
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
    /**
     * The interstitial is not an IAdVideoService, so each show is wrapped as a Consumer to call
     * all four the same way.
     */
    private final List<Consumer<Activity>> shows = Arrays.asList(
            a -> ADRewardManager.getInstance().showVideo(a, new AdData(), listener),
            a -> ADRewardManager2.getInstance().showVideo(a, new AdData(), listener),
            a -> ADFullManager.getInstance().showVideo(a, new AdData(), listener),
            a -> ADInterstitialManager.getInstance().showInterstitial(a, new AdData(), listener));
    /** By show above: the ad unit that each names, and what it tells the listener before startPlay. */
    private static final String[] AD_UNIT_IDS = {
            "102081056", "102081081", "YOUR_FULL_AD_UNIT_ID", "YOUR_INTERSTITIAL_AD_UNIT_ID"};
    private static final String[][] FIRST_EVENTS = {{}, {}, {}, {"adShow"}};

    @Before
    public void setUp() throws Exception {
        // The managers are singletons: each test starts with new ones.
        for (Class<?> manager : Arrays.asList(ADRewardManager.class, ADRewardManager2.class,
                ADFullManager.class, ADInterstitialManager.class)) {
            // Each manager must keep its static instance in a field named adManager; otherwise
            // getDeclaredField throws and every test fails in setUp.
            Field instance = manager.getDeclaredField("adManager");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The app's start asks for the ad config once a run: make sure it has come.
        GMMediationAdSdk.initialize(activity, null);
        idle();
    }

    /**
     * getDeclaredField looks only at the runtime class, not its superclasses.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @After
    public void tearDown() {
        // isDebug is static; left true, the next test's shows would open dialogs instead of ads.
        AppConstant.isDebug = false;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Makes three calls on one manager: the first only loads, the second shows and rewards, and
     * the third shows the ad that the close loaded. For index 0 the expected list is a startPlay
     * and a reward true line, each with {"adSourceId":"102081056","jumpAd":false}; index 3 adds
     * adShow in front.
     */
    private void assertFirstCallLoadsNextShows(int manager) {
        Runnable show = () -> shows.get(manager).accept(activity);
        String adUnitId = AD_UNIT_IDS[manager];
        events.clear();
        show.run();
        idle();
        assertEquals("the first call only loads", 0, events.size());

        show.run();
        idle();
        List<String> expected = new ArrayList<>(Arrays.asList(FIRST_EVENTS[manager]));
        // Both lines carry the same JSON, where adSourceId is the unit id and jumpAd is false for
        // a close that was not a skip.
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
        for (int manager = 0; manager < shows.size(); manager++) {
            assertFirstCallLoadsNextShows(manager);
        }
    }

    @Test
    public void aCallBeforeTheConfigLoadsOnceTheConfigHasCome() throws Exception {
        Field configLoaded = GMMediationAdSdk.class.getDeclaredField("configLoaded");
        configLoaded.setAccessible(true);
        for (int manager = 0; manager < shows.size(); manager++) {
            // The flag is reset for every manager, not once, so each one meets a config that has
            // not yet loaded.
            configLoaded.set(null, false);
            // No idle follows before the first show, so any work initialize posts to the main
            // looper has not run when the manager is first called.
            GMMediationAdSdk.initialize(activity, null);
            assertFirstCallLoadsNextShows(manager);
        }
    }

    /** Had the reloads no end, idle would not return: the looper runs one task at a time. */
    private void runTasksUntilEvents(int count) {
        // The test asks for 3 events though it expects 2, so a reload past the second failure
        // would show up as a third error within the 20 tasks.
        for (int task = 0; task < 20 && events.size() < count; task++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    @Test
    public void failedLoadReachesTheListenerAndLoadsOnceMore() {
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        for (Consumer<Activity> show : shows) {
            shadowOf(connectivity).setActiveNetworkInfo(null);
            events.clear();
            show.accept(activity);
            // No new call: the second failure is the manager's own reload, and there it stops.
            runTasksUntilEvents(3);
            assertEquals(Arrays.asList("error 40000", "error 40000"), events);
            // The network is restored and the looper idled before the next manager, so the failed
            // state does not carry over.
            shadowOf(connectivity).setActiveNetworkInfo(network);
            idle();
        }
    }

    @Test
    public void failedShowReachesTheListenerAndLoadsAgain() {
        // finish() marks this activity as finishing; a show on it is expected to give error 40002
        // instead of playing.
        Activity finishing = Robolectric.buildActivity(Activity.class).setup().get();
        finishing.finish();
        for (Consumer<Activity> show : shows) {
            // On a fresh manager this first call only loads, so the finishing activity meets an ad
            // that is ready.
            show.accept(activity);
            idle();
            events.clear();
            show.accept(finishing);
            idle();
            assertEquals(Arrays.asList("error 40002"), events);
            // The failed show used the ad up: the reload has the next one ready.
            show.accept(activity);
            idle();
            // Only the last event is checked, since the events before it vary by manager, such as
            // adShow for the interstitial.
            assertTrue(events.get(events.size() - 1).startsWith("reward true"));
        }
    }

    @Test
    public void clickOnARewardedVideoIsReportedAsAClick() throws Exception {
        // Only the two rewarded-video managers are covered; each holds its loaded ad in the field
        // mttRewardAd.
        for (IAdVideoService manager : Arrays.asList(ADRewardManager.getInstance(), ADRewardManager2.getInstance())) {
            manager.showVideo(activity, new AdData(), listener);
            idle();
            // Clearing the log makes the click's report the first AdReportedUtils entry.
            ShadowLog.clear();
            // The SDK calls this when the user taps the ad.
            ((GMRewardedAdListener) field(field(manager, "mttRewardAd"), "listener")).onRewardClick();
            assertTrue(ShadowLog.getLogsForTag("AdReportedUtils").get(0).msg.startsWith("event:ad_click "));
        }
    }

    /**
     * Shows an ad, takes the newest dialog, presses the button and checks that the dialog closed,
     * since each of its buttons dismisses it before calling the listener.
     */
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
        // Three shows on ADRewardManager, one for each dialog button: skip, watched to the end and
        // load failed.
        Runnable reward = () -> ADRewardManager.getInstance().showVideo(activity, new AdData(), listener);

        Dialog dialog = pressOnDialog(reward, R.id.btn_jump);
        assertEquals(activity.getString(R.string.watch_ad_reward_video), dialogText(dialog));
        pressOnDialog(reward, R.id.btn_complete);
        pressOnDialog(reward, R.id.btn_load_failed);
        // adSourceId is absent because it stays null on this path and Gson omits nulls. The skip
        // sets jumpAd true on the reward line only, and load failed gives error 10000 after
        // startPlay.
        assertEquals(Arrays.asList(
                "startPlay {\"jumpAd\":false}", "reward true {\"jumpAd\":true}",
                "startPlay {\"jumpAd\":false}", "reward true {\"jumpAd\":false}",
                "startPlay {\"jumpAd\":false}", "error 10000"), events);

        events.clear();
        // ADRewardManager2 shows the rewarded-video text too, while the full-screen and
        // interstitial managers show their own texts.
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
