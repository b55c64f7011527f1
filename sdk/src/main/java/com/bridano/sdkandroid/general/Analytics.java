/*
 * Builds a form body from the event's fields, posts it to the URL the manager holds, and logs
 * either the response code or the failure. Only code, label and app name are URL-encoded, while
 * type and category go in as their enum names.
 */
package com.bridano.sdkandroid.general;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Sends the SDK's analytics events to the ad server. */
public class Analytics {
    public enum EventType { ERROR }
    public enum EventCategory { Error }

    /** Posts one event, form-encoded, to the manager's ad server; a failure is only logged. */
    public void sendAnalytics(BridaNoManager manager, EventType type, EventCategory category, String code, String label, String appName) {
        String body = "type=" + type + "&category=" + category + "&code=" + encode(code)
                + "&label=" + encode(label) + "&app=" + encode(appName);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(manager.getAdServerURL()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // getResponseCode waits for the server's reply. An I/O failure there is caught below,
            // the same as one during the write.
            Log.d("Analytics", "event " + code + " sent: " + connection.getResponseCode());
            connection.disconnect();
        } catch (IOException e) {
            Log.e("Analytics", "event " + code + " not sent", e);
        }
    }

    /**
     * URLEncoder turns spaces into + and escapes & and =, so a field value cannot split the form's
     * pairs.
     */
    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
