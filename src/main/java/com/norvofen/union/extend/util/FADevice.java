/*
 * Returns a per-install device id. The first call generates a random UUID and writes it to the
 * private "norvofen_device" preferences; every later call reads that same value back.
 */
package com.norvofen.union.extend.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

/**
 * 设备标识：首次生成随机UUID并保存在 SharedPreferences，之后一直返回同一个值
 */
public final class FADevice {
    private static final String TAG = "FADevice";
    private static final String PREFS = "norvofen_device";
    private static final String KEY_UUID = "uuid";

    private FADevice() {
    }

    /**
     * synchronized so that two first calls in one process cannot generate different ids. apply()
     * writes to disk asynchronously, but the in-memory preferences already hold the value for the
     * next read.
     */
    public static synchronized String getUUID(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY_UUID, "");
        if (uuid == null || uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_UUID, uuid).apply();
            Log.d(TAG, "new device uuid: " + uuid);
        }
        return uuid;
    }
}
