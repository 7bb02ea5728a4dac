/*
 * Reads string settings from the norvofen.properties asset. The first call that has a context
 * loads the file into a static Properties object, which all later lookups share. getConfig returns
 * the default when nothing is loaded or the key is missing.
 */
package com.norvofen.union.util;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.util.Properties;

/**
 * 读取 assets/norvofen.properties 配置，首次调用时加载一次
 */
public class PropertyUtil {
    private static final String TAG = "PropertyUtil";
    private static final String FILE_NAME = "norvofen.properties";
    private static Properties config;

    public static String getConfig(Context ctx, String name, String defValue) {
        Properties props = load(ctx);
        if (props == null) {
            return defValue;
        }
        return props.getProperty(name, defValue);
    }

    /**
     * synchronized so that concurrent first calls load the file only once. With a null ctx and
     * nothing loaded yet it returns null, so getConfig falls back to defValue, and a later call
     * with a context still loads the file.
     */
    private static synchronized Properties load(Context ctx) {
        if (config != null || ctx == null) {
            return config;
        }
        Context context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        Properties props = new Properties();
        InputStream in = null;
        try {
            in = context.getAssets().open(FILE_NAME);
            props.load(in);
        } catch (Exception e) {
            Log.e(TAG, "load " + FILE_NAME + " failed: " + e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        config = props;
        return config;
    }
}
