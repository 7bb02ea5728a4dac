/*
 * Main-thread helpers built on one shared Handler bound to the main Looper. runOnMainThread runs
 * the task inline when already on the main thread and otherwise posts it to run later.
 */
package com.fentano.login;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Handler getMainHandler(){
        return mainHandler;
    }

    public static String describeThread() {
        Looper myLooper = Looper.myLooper();
        Looper mainLooper = Looper.getMainLooper();
        // Compares loopers, so a background thread with its own Looper still reports as not the UI
        // thread.
        return myLooper != mainLooper ? "Not UI Thread!!!!" : "UI Thread!!!!";
    }

    public static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    public static void runOnMainThread(Runnable runnable) {
        if (!isMainThread()) {
            getMainHandler().post(runnable);
        } else {
            runnable.run();
        }
    }
}
