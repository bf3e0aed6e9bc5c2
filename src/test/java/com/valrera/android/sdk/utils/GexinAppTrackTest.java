/*
 * Runs GexinAppTrack registration and its login, ad show and exit posts against ReplacementServer,
 * and against a MockWebServer for answers the replacement never gives. setUp sets ANDROID_ID to
 * "test-device", which must come back as deviceId and, hashed with MD5Utils.getMD5, as adnroidId.
 * trackerAt clears the static singleton by reflection after setting "gexin.base_url", so each
 * server gets a fresh instance. Registration callbacks land in a blocking queue that register
 * polls with a timeout; a null result means neither callback came in time.
 */
package com.valrera.android.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.hnzy.feichang.stubs.ReplacementServer;
import com.yc.app.common.CommonData;
import com.yc.app.utils.MD5Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class GexinAppTrackTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ReplacementServer server;
    /**
     * Shared by every registration in a test. poll removes what it returns, so each register call
     * sees only the outcome that arrived after it.
     */
    private final BlockingQueue<String> outcomes = new LinkedBlockingQueue<>();
    private final GexinAppTrack.RegisteredCallBack callBack = new GexinAppTrack.RegisteredCallBack() {
        @Override
        public void onSuccess() {
            outcomes.add("onSuccess");
        }

        @Override
        public void onFailure() {
            outcomes.add("onFailure");
        }
    };

    @Before
    public void setUp() throws Exception {
        // Set before each test, since the tracker sends this as the device id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
        server = ReplacementServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The tracker builds its URLs once: a new instance for each server. */
    public static GexinAppTrack trackerAt(String url) throws Exception {
        System.setProperty("gexin.base_url", url);
        // The static field must be cleared after the property is set, or getInstance would return
        // a tracker bound to the old URL.
        Field instance = GexinAppTrack.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return GexinAppTrack.getInstance();
    }

    private String register(String url, long seconds) throws Exception {
        // Clears the "__common" preferences before each registration, so getFirst is checked
        // against this registration alone.
        app.getSharedPreferences("__common", Context.MODE_PRIVATE).edit().clear().commit();
        trackerAt(url).registered(callBack);
        // Gives null if no callback arrives within the given seconds.
        return outcomes.poll(seconds, TimeUnit.SECONDS);
    }

    @Test
    public void registrationCallsBackByInstallKindAndStoresTheFirstStart() throws Exception {
        // The replacement knows no ad campaign: a natural install.
        assertEquals("onFailure", register(server.url(), 5));
        assertFalse(CommonData.getInstance().getFirst());
        JsonObject device = server.received("/api/user/devices").get(0);
        assertEquals("test-device", device.get("deviceId").getAsString());
        assertEquals(MD5Utils.getMD5("test-device"), device.get("adnroidId").getAsString());

        MockWebServer mock = new MockWebServer();
        // The first answer marks a campaign install (isNature 0), giving onSuccess. The second is
        // an errno 1 rejection.
        mock.enqueue(new MockResponse().setBody("{\"errno\":0,\"data\":{\"isNature\":0}}"));
        mock.enqueue(new MockResponse().setBody("{\"errno\":1}"));
        mock.start();
        // Built without a trailing slash, matching the form of server.url().
        String mockUrl = "http://127.0.0.1:" + mock.getPort();
        assertEquals("onSuccess", register(mockUrl, 5));
        assertFalse(CommonData.getInstance().getFirst());

        // The errno 1 answer gives neither callback within one second. It leaves getFirst true,
        // unlike the two accepted registrations before it.
        assertNull(register(mockUrl, 1));
        assertTrue(CommonData.getInstance().getFirst());
        mock.shutdown();

        // With the mock shut down the request cannot connect, which reports onFailure.
        assertEquals("onFailure", register(mockUrl, 5));
    }

    @Test
    public void loginAdShowAndExitReachTheServerWithTheirFields() throws Exception {
        GexinAppTrack tracker = trackerAt(server.url());
        tracker.login();
        // Posts go out asynchronously, so await blocks until the record is kept, for up to five
        // seconds.
        JsonObject keep = server.await("/api/user/keep", 1).get(0);
        assertEquals(GexinAppTrack.APP_ID, keep.get("appId").getAsString());
        assertEquals("test-device", keep.get("deviceId").getAsString());
        assertEquals(GexinAppTrack.yyyy_MM_dd.format(new Date()), keep.get("date").getAsString());

        tracker.trackAdShow("ad_show", "insert", "D120", "", app, "insert-unit");
        tracker.trackAdShow("ad_show", "splash", "120", "", app, "splash-unit");
        tracker.trackAdShow("ad_show", "reward", "120D", "", app, "reward-unit");
        tracker.trackAdShow("ad_show", "banner", null, "", app, null);
        Map<String, String> shows = new HashMap<>();
        // Waits for all four shows and keys them by codeId, so the order in which the posts arrive
        // does not matter.
        for (JsonObject show : server.await("/api/user/adsReport", 4)) {
            shows.put(show.get("codeId").getAsString(), show.get("adType").getAsInt() + "/" + show.get("ecpm").getAsInt());
        }
        Map<String, String> expected = new HashMap<>();
        // Expected adType/ecpm per unit: insert gives 7 and "D120" gives 120, splash gives 3 with
        // "120" read as 0, reward gives 5 with "120D" read as 120, and banner with null cpm and
        // null unit id gives codeId "" and 0/0.
        expected.put("insert-unit", "7/120");
        expected.put("splash-unit", "3/0");
        expected.put("reward-unit", "5/120");
        expected.put("", "0/0");
        assertEquals(expected, shows);

        tracker.exit();
        JsonObject duration = server.await("/api/user/duration", 1).get(0);
        // The replacement keeps a duration record only if both times parse as "yyyy-MM-dd
        // HH:mm:ss". In that fixed-width form a string comparison orders them as times, so this
        // checks that start is not after leave.
        assertTrue(duration.get("startTime").getAsString().compareTo(duration.get("leaveTime").getAsString()) <= 0);
    }
}
