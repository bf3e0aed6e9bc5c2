/*
 * Replacement, for runs and tests on this machine, of the two servers that the app posts to and that
 * can't be had here: the ad report server (POST report/event) and the tracker (POST /api/user/devices,
 * keep, adsReport and duration). Written from the app's callers, it checks what each call sends, keeps
 * what it accepted so that its starter can see it, and answers as the callers read it.
 */
package com.hnzy.feichang.stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ReplacementServer {

    /** The key that the app's report encodes its event with. */
    private static final String REPORT_KEY = "YOUR_AES_KEY_16B";
    private static final List<String> EVENT_FIELDS = Arrays.asList("event", "ad_type", "cpm", "appInfo");
    private static final Map<String, List<String>> TRACKER_FIELDS = new HashMap<>();

    static {
        TRACKER_FIELDS.put("/api/user/devices", Arrays.asList("appId", "deviceId", "os", "appVersion",
                "sysVersion", "adnroidId", "phoneModel", "phoneFactory", "mac"));
        TRACKER_FIELDS.put("/api/user/keep", Arrays.asList("appId", "deviceId", "phoneModel", "phoneFactory",
                "appVersion", "sysVersion", "date"));
        TRACKER_FIELDS.put("/api/user/adsReport", Arrays.asList("appId", "deviceId", "adType", "date", "codeId", "ecpm"));
        TRACKER_FIELDS.put("/api/user/duration", Arrays.asList("appId", "deviceId", "startTime", "leaveTime"));
    }

    private final HttpServer server;
    private final Map<String, List<JsonObject>> received = new HashMap<>();

    private ReplacementServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on the given port of the loopback address; 0 takes a free one. */
    public static ReplacementServer start(int port) throws IOException {
        ReplacementServer replacement = new ReplacementServer(
                HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0));
        replacement.server.createContext("/report/event", replacement::report);
        for (String path : TRACKER_FIELDS.keySet()) {
            replacement.server.createContext(path, replacement::track);
        }
        replacement.server.start();
        return replacement;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** What was accepted at the path ("/report/event" holds the decoded events), oldest first. */
    public synchronized List<JsonObject> received(String path) {
        return new ArrayList<>(received.getOrDefault(path, Collections.emptyList()));
    }

    /** What was accepted at the path, once count records are there or after five seconds. */
    public synchronized List<JsonObject> await(String path, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        long left;
        while (received(path).size() < count && (left = end - System.currentTimeMillis()) > 0) {
            wait(left);
        }
        return received(path);
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void keep(String path, JsonObject record) {
        received.computeIfAbsent(path, key -> new ArrayList<>()).add(record);
        notifyAll();
    }

    /** report/event: {"param": Base64 of the AES-encoded event JSON}; answers {"code":0} when kept. */
    private void report(HttpExchange exchange) throws IOException {
        JsonObject answer = new JsonObject();
        try {
            String param = JsonParser.parseString(body(exchange)).getAsJsonObject().get("param").getAsString();
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(REPORT_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            String event = new String(cipher.doFinal(Base64.getDecoder().decode(param)), StandardCharsets.UTF_8);
            JsonObject record = JsonParser.parseString(event).getAsJsonObject();
            String missing = missing(record, EVENT_FIELDS);
            if (missing == null) {
                keep("/report/event", record);
                answer.addProperty("code", 0);
            } else {
                answer.addProperty("code", 2);
                answer.addProperty("msg", "missing " + missing);
            }
        } catch (Exception e) {
            answer.addProperty("code", 1);
            answer.addProperty("msg", "param does not decode: " + e);
        }
        answer(exchange, answer);
    }

    /** The tracker's calls: {"errno":0,"data":{...}} when kept, a non-zero errno when a field is missing. */
    private void track(HttpExchange exchange) throws IOException {
        String path = exchange.getHttpContext().getPath();
        JsonObject answer = new JsonObject();
        try {
            JsonObject record = JsonParser.parseString(body(exchange)).getAsJsonObject();
            String missing = missing(record, TRACKER_FIELDS.get(path));
            if (missing != null) {
                answer.addProperty("errno", 1);
                answer.addProperty("errmsg", "missing " + missing);
            } else {
                JsonObject data = new JsonObject();
                if (path.equals("/api/user/devices")) {
                    // No ad campaign is known here: every install is a natural one.
                    data.addProperty("isNature", 1);
                } else if (path.equals("/api/user/duration")) {
                    SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    long millis = time.parse(record.get("leaveTime").getAsString()).getTime()
                            - time.parse(record.get("startTime").getAsString()).getTime();
                    data.addProperty("duration", millis / 1000);
                }
                keep(path, record);
                answer.addProperty("errno", 0);
                answer.add("data", data);
            }
        } catch (Exception e) {
            answer.addProperty("errno", 2);
            answer.addProperty("errmsg", "bad request: " + e);
        }
        answer(exchange, answer);
    }

    private static String missing(JsonObject record, List<String> fields) {
        for (String field : fields) {
            if (!record.has(field) || record.get(field).isJsonNull()) {
                return field;
            }
        }
        return null;
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, JsonObject answer) throws IOException {
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
