/*
 * Checks the start-up tracker flow across two starts of the same Application under Robolectric.
 * The first start against a ReplacementServer sends one registration and one login, and the next
 * start sends only a login. Registration outcomes are counted through the log lines AppApplication
 * writes under its tag.
 */
package com.taoni.android.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.provider.Settings;

import com.hnzy.feichang.stubs.ReplacementServer;
import com.valrera.android.sdk.utils.GexinAppTrackTest;
import com.yc.app.common.CommonData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private ReplacementServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls for up to 500 × 10 ms and then asserts the exact count, so an extra outcome fails the
     * test as well as a missing one.
     */
    private void awaitRegistrationOutcomes(int count) throws InterruptedException {
        for (int i = 0; i < 500 && ShadowLog.getLogsForTag("AppApplication").size() < count; i++) {
            Thread.sleep(10);
        }
        assertEquals(count, ShadowLog.getLogsForTag("AppApplication").size());
    }

    @Test
    public void firstStartRegistersAndLogsInLaterStartsOnlyLogIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric started the app with no ANDROID_ID, so that registration could only fail.
        awaitRegistrationOutcomes(1);
        server = ReplacementServer.start(0);
        GexinAppTrackTest.trackerAt(server.url());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "start-device");

        // Calling onCreate again on the same instance replays the start, and since getFirst is
        // still true the registration is sent.
        app.onCreate();
        awaitRegistrationOutcomes(2);
        assertEquals("registered onFailure", ShadowLog.getLogsForTag("AppApplication").get(1).msg);
        assertFalse(CommonData.getInstance().getFirst());
        assertEquals(1, server.await("/api/user/devices", 1).size());
        assertEquals(1, server.await("/api/user/keep", 1).size());

        app.onCreate();
        // Only /api/user/keep grows to 2; with getFirst now false, /api/user/devices stays at 1.
        assertEquals(2, server.await("/api/user/keep", 2).size());
        assertEquals(1, server.received("/api/user/devices").size());
    }
}
