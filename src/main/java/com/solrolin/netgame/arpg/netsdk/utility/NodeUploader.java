/*
 * Static helpers for three jobs: sending an event to the first configured API server on the shared
 * TaskDispatcher pool, decoding escaped server messages, and a string store in its own
 * SharedPreferences file. An upload reads apiServers from AppConfig and the device id from
 * DeviceIdProvider when none is given. It sends a GET to server + "/sdk/node" with event, params
 * and device_id, and only logs the result, so callers get no success or failure signal.
 */
package com.solrolin.netgame.arpg.netsdk.utility;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.solrolin.netgame.arpg.netsdk.utility.http.HttpClient;
import com.solrolin.netgame.arpg.netsdk.utility.http.Parameter;
import com.solrolin.netgame.arpg.netsdk.utility.http.Request;
import com.solrolin.netgame.arpg.netsdk.utility.http.Response;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Event-node upload to the SDK server (/sdk/node), server message formatting, and a small
 * persistent key/value store.
 */
public class NodeUploader {
    private static final String TAG = "BaseLib.NodeUploader";
    private static final String PREFS = "netsdk_node";
    private static final Pattern UNICODE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

    /**
     * One client shared by all uploads, with 5 s timeouts instead of the builder's 10 s defaults.
     */
    private static final HttpClient httpClient = new HttpClient.Builder()
            .connectTimeout(5000)
            .readTimeout(5000)
            .build();

    /**
     * Sends the event in the background. A null deviceID is replaced by the activity's device id.
     */
    public static void upload(final Activity activity, final String eventCode,
                              final String eventParams, final String deviceID) {
        // Runs off the calling thread. Every exception inside is caught and logged, so a failed
        // upload never reaches the caller.
        TaskDispatcher.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<String> servers = AppConfig.getInstance().getAPIServers();
                    // With no servers configured, no request is made and only an error is logged.
                    if (servers.isEmpty()) {
                        Log.e(TAG, "upload " + eventCode + ": apiServers is empty");
                        return;
                    }
                    String deviceId = deviceID;
                    // When both deviceID and activity are null, deviceId stays null and Parameter
                    // sends device_id as an empty value.
                    if (deviceId == null && activity != null) {
                        deviceId = DeviceIdProvider.getInstance(activity).getDeviceId();
                    }
                    Parameter parameter = new Parameter.Builder()
                            .addParameter("event", eventCode)
                            .addParameter("params", eventParams)
                            .addParameter("device_id", deviceId)
                            .build();
                    Request request = new Request.Builder()
                            .url(servers.get(0) + "/sdk/node")
                            .parameter(parameter)
                            .get()
                            .build();
                    // HTTP error codes do not throw here. Call returns them as a Response and they
                    // are only logged.
                    Response response = httpClient.newCall(request).execute();
                    Log.d(TAG, "upload " + eventCode + " -> HTTP " + response.code() + " " + response.body());
                } catch (Exception e) {
                    Log.e(TAG, "upload " + eventCode + " failed: " + e);
                }
            }
        });
    }

    /** Server message for display: \\uXXXX decoded and a literal "\\n" turned into a line break. */
    public static String formatMessage(String message) {
        return unicodeToString(message).replace("\\n", "\n");
    }

    /** Decodes every \\uXXXX escape; null gives "". */
    public static String unicodeToString(String text) {
        if (text == null) {
            return "";
        }
        Matcher matcher = UNICODE.matcher(text);
        // StringBuffer is the type appendReplacement accepts on the Java versions Android
        // supports.
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            // Four hex digits give 0 to 0xFFFF, which always fits a char. For example, "0041"
            // gives 65, which is 'A'.
            char c = (char) Integer.parseInt(matcher.group(1), 16);
            // quoteReplacement is needed because a decoded '$' or '\' would otherwise be read as a
            // group reference or escape.
            matcher.appendReplacement(out, Matcher.quoteReplacement(String.valueOf(c)));
        }
        matcher.appendTail(out);
        return out.toString();
    }

    /** The stored value, or "" when absent. */
    public static String getString(Context context, String key) {
        // Uses the "netsdk_node" file, separate from DeviceIdProvider's store.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
