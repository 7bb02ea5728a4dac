/*
 * Error reporting stays off until init() runs, and errors before that only produce a warning. Once
 * it is on, each error is logged with its step, the app package name and the current role,
 * followed by the full stack trace. The two init methods are separate: the Context form stores a
 * context, and the no-argument form switches reporting on.
 */
package com.solrolin.netgame.arpg.netsdk.ex;

import android.content.Context;
import android.util.Log;

/**
 * 错误收集: logs each reported error with its SDK step and the current role once reporting has been
 * started by init().
 */
public class ExCollector {
    private static final String TAG = "BaseLib.ExCollector";

    /** Current role, set by User.setGameRoleInfo. */
    public static String roleName;
    public static String roleId;

    private static Context appContext = null;
    private static volatile boolean started = false;

    /** Called from attachBaseContext, where getApplicationContext() may still be null. */
    public static void init(Context context) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
    }

    /** Starts reporting; called by Sdk init. */
    public static void init() {
        started = true;
    }

    public static void reportError(Throwable t, ExNode node) {
        if (!started) {
            Log.w(TAG, "not started, error not reported: node=" + node + ", " + t);
            return;
        }
        // With no stored context the package is logged as empty, and reporting still goes ahead.
        String pkg = appContext == null ? "" : appContext.getPackageName();
        Log.e(TAG, "error node=" + node + ", package=" + pkg + ", roleName=" + roleName
                + ", roleId=" + roleId + ", " + t);
        ExUtils.printThrowableInfo(t);
    }
}
