/*
 * Main-thread helpers: a check for whether the caller runs on the main looper, and one lazily
 * created Handler bound to that looper, shared by all callers.
 */
package com.norvofen.union.extend.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程工具
 */
public final class FAApk {
    private static Handler sMainHandler;

    private FAApk() {
    }

    public static boolean isUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * synchronized so that concurrent first calls create only one Handler.
     */
    public static synchronized Handler getMainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }
}
