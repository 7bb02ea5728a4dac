/*
 * Gives one device id per process, cached after the first lookup. It uses ANDROID_ID when the
 * platform returns one. Otherwise it uses a random UUID that is stored in its own
 * SharedPreferences file, so the same value comes back after a restart.
 */
package com.solrolin.netgame.arpg.netsdk.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Device id used as "uuid": ANDROID_ID, else a random UUID kept in SharedPreferences.
 */
public class DeviceIdProvider {
    private static final String PREFS = "netsdk_device";
    private static final String KEY_DEVICE_ID = "device_id";

    private static DeviceIdProvider instance = null;

    private final Context context;
    private String deviceId = null;

    private DeviceIdProvider(Context context) {
        Context app = context.getApplicationContext();
        // The static instance keeps the application context when there is one, rather than the
        // caller's. A context passed to later getInstance calls is ignored.
        this.context = app != null ? app : context;
    }

    public static synchronized DeviceIdProvider getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceIdProvider(context);
        }
        return instance;
    }

    public synchronized String getDeviceId() {
        if (deviceId != null) {
            return deviceId;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The ANDROID_ID path caches the value in memory only and writes nothing to preferences.
        if (!TextUtils.isEmpty(androidId)) {
            deviceId = androidId;
            return deviceId;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String saved = prefs.getString(KEY_DEVICE_ID, "");
        if (TextUtils.isEmpty(saved)) {
            saved = UUID.randomUUID().toString();
            // apply writes asynchronously. The in-memory cache makes later calls in this process
            // return the same UUID straight away.
            prefs.edit().putString(KEY_DEVICE_ID, saved).apply();
        }
        deviceId = saved;
        return deviceId;
    }
}
