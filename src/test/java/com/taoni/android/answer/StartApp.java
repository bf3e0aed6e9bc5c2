package com.taoni.android.answer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hnzy.feichang.stubs.ReplacementServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

/**
 * Starts the app in Robolectric, its host here, against the server replacement from stubs/: a runner
 * started by the README's command, not a test of the suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static final List<String> PATHS = Arrays.asList("/api/user/devices", "/api/user/keep",
            "/api/user/adsReport", "/report/event");
    private static ReplacementServer server;

    /** Runs before Robolectric creates the app, so that the app posts to the replacement. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = ReplacementServer.start(0);
        System.setProperty("gexin.base_url", server.url());
        System.setProperty("report.base_url", server.url() + "/");
    }

    @Test
    public void run() throws Exception {
        // Robolectric's device has no ANDROID_ID, which the tracker sends: once the start that Robolectric
        // made has registered and logged in without it, give the device one and start again.
        awaitLog("AppApplication", "registered");
        awaitLog("GexinAppTrack", "res");
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
        app.onCreate();

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        server.await("/api/user/keep", 1);
        System.out.println("== Screen");
        printTexts(controller.get().getWindow().getDecorView());
        System.out.println("== Received by the server replacement");
        for (String path : PATHS) {
            System.out.println(path + " " + server.received(path));
        }

        controller.get().finish();
        controller.pause().stop().destroy();
        server.await("/api/user/duration", 1);
        System.out.println("== Session report");
        System.out.println("/api/user/duration " + server.received("/api/user/duration"));
        server.stop();
    }

    private static void awaitLog(String tag, String start) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
                if (item.msg.startsWith(start)) {
                    return;
                }
            }
            Thread.sleep(10);
        }
    }

    private static void printTexts(View view) {
        if (view instanceof TextView) {
            System.out.println("[" + ((TextView) view).getText() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
