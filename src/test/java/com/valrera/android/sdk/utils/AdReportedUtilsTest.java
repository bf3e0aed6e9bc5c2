/*
 * Checks that AdReportedUtils.videoReported posts its event to the report server and that the
 * stored ad completion count is zeroed only when a skip report is accepted with code 0. Each test
 * starts a ReplacementServer on a free port, points the "report.base_url" system property at it,
 * and calls putAdCompletionTimes twice, so the count starts at 2. The report helper makes one call
 * and then blocks until the answer has been handled on the main looper, so assertions can follow
 * it directly.
 */
package com.valrera.android.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hnzy.feichang.stubs.ReplacementServer;
import com.taoni.android.answer.utils.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class AdReportedUtilsTest {

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start(0);
        // The base URL is read again for each report, which is why the second test can switch
        // servers between calls. The trailing slash is added here because url() has none.
        System.setProperty("report.base_url", server.url() + "/");
        SPUtil.putAdCompletionTimes(true);
        SPUtil.putAdCompletionTimes(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private int completionTimes() {
        // Reads the raw preference rather than going through SPUtil. It gives 0 when the key is
        // absent.
        return RuntimeEnvironment.getApplication().getSharedPreferences("answer_sp", Context.MODE_PRIVATE)
                .getInt("ad_completion_times", 0);
    }

    /** Reports with no context, as a load that fails before any show does, and waits for the answer. */
    private void report(String event) throws InterruptedException {
        // Idling first runs any work already posted, so the wait below only ends on work posted by
        // this report's answer.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idle();
        AdReportedUtils.videoReported(event, "reward", "120D", "msg", null);
        // Polls for up to 500 × 10 ms = 5 s while the main looper has nothing queued. The loop
        // ends once the reply posts its handler, or after the full 5 s if nothing is ever posted.
        for (int i = 0; i < 500 && looper.isIdle(); i++) {
            Thread.sleep(10);
        }
        // Runs the posted answer handling, which is where the completion count may change.
        looper.idle();
    }

    @Test
    public void reportReachesTheServerAsTheEventSent() throws Exception {
        report("ad_show");
        // No await is needed here. The replacement keeps the record before it writes the reply, so
        // it is already stored once report returns.
        List<JsonObject> events = server.received("/report/event");
        assertEquals(1, events.size());
        JsonObject event = events.get(0);
        assertEquals("ad_show", event.get("event").getAsString());
        assertEquals("reward", event.get("ad_type").getAsString());
        assertEquals("120D", event.get("cpm").getAsString());
        assertEquals("msg", event.get("event_msg").getAsString());
        // appInfo travels as a JSON string inside the event, so it is parsed a second time.
        JsonObject appInfo = JsonParser.parseString(event.get("appInfo").getAsString()).getAsJsonObject();
        assertEquals("com.hnzy.feichang", appInfo.get("pkg").getAsString());
        assertEquals("feichang", appInfo.get("channel").getAsString());
        assertEquals("1.0.0", appInfo.get("vn").getAsString());
        // Code 0 for another event leaves the count.
        assertEquals(2, completionTimes());
    }

    @Test
    public void onlyAnAcceptedSkipReportZeroesTheCompletionCount() throws Exception {
        // Queues two answers that are not code 0: first {"code":1}, then a body that is not JSON.
        // Neither may zero the count.
        MockWebServer mock = new MockWebServer();
        mock.enqueue(new MockResponse().setBody("{\"code\":1}"));
        mock.enqueue(new MockResponse().setBody("not json"));
        mock.start();
        // mock.url("/") already ends with a slash.
        System.setProperty("report.base_url", mock.url("/").toString());
        report("action_abnormal_skip_ad");
        assertEquals(2, completionTimes());
        report("action_abnormal_skip_ad");
        assertEquals(2, completionTimes());
        mock.shutdown();

        // The replacement answers {"code":0} for a complete event, so this third skip report takes
        // the count from 2 to 0.
        System.setProperty("report.base_url", server.url() + "/");
        report("action_abnormal_skip_ad");
        assertEquals(0, completionTimes());
    }
}
