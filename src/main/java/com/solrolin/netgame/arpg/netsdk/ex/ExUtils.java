/*
 * Prints a throwable's stack trace into a string and writes it as one log entry, framed by begin
 * and end lines. A null throwable writes nothing.
 */
package com.solrolin.netgame.arpg.netsdk.ex;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Writes a throwable's full stack trace to logcat between markers.
 */
public class ExUtils {
    private static final String TAG = "BaseLib.ExUtils";

    public static void printThrowableInfo(Throwable t) {
        if (t == null) {
            return;
        }
        Log.e(TAG, "====printThrowableInfo begin====");
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        Log.e(TAG, sw.toString());
        Log.e(TAG, "====printThrowableInfo end====");
    }
}
