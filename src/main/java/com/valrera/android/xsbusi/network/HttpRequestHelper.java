/*
 * Posts JSON reports with one shared OkHttp client and hands the outcome back on the main thread.
 * The request runs on OkHttp's own threads, and each result is re-posted through a main-looper
 * Handler, so RequestCallback code may touch views.
 */
package com.valrera.android.xsbusi.network;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpRequestHelper {

    /** The setting report.base_url points the reports at another server, e.g. one on this machine. */
    private static final String BASE_URL = "https://YOUR_REPORT_HOST/";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Posts the JSON to the base URL + path. A 2xx body goes to onRequestOk, anything else to
     * onRequestError; both on the main thread.
     */
    public static void post(String path, String json, final RequestCallback callback) {
        Request request = new Request.Builder()
                .url(System.getProperty("report.base_url", BASE_URL) + path)
                .post(RequestBody.create(JSON, json))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failures reach onRequestError with no detail, since the IOException is
                // not passed on.
                mainHandler.post(callback::onRequestError);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here, off the main thread, because string() does I/O and can be
                // read only once.
                final String body = response.body().string();
                final boolean ok = response.isSuccessful();
                mainHandler.post(() -> {
                    if (ok) {
                        callback.onRequestOk(body);
                    } else {
                        callback.onRequestError();
                    }
                });
            }
        });
    }

    public interface RequestCallback {
        void onRequestOk(String body);

        void onRequestError();
    }
}
