/*
 * Static logging helpers that write under one fixed tag and prefix each message with the calling
 * class and method name; the enabled flag gates all three levels.
 */
package com.fentano.login;

import android.util.Log;

public class NetLog {

    private static boolean enabled=true;

    protected static String formatMessage(String msg) {
        // Frame 0 is formatMessage and frame 1 is debug/info/warn, so frame 2 is their caller.
        // Calling this method directly would label the wrong frame.
        StackTraceElement[] stackTrace = new Throwable().fillInStackTrace()
                .getStackTrace();
        StringBuilder sb = new StringBuilder();
        sb.append(stackTrace[2].getClassName()).append('.')
                .append(stackTrace[2].getMethodName()).append("(): ").append(msg);
        return sb.toString();
    }

    public static void debug(String msg) {
        if(enabled)
            Log.d("JoyNetSDK", formatMessage(msg));
    }

    public static void info(String msg) {
        if(enabled)
            Log.i("JoyNetSDK", formatMessage(msg));
    }

    public static void warn(String msg) {
        if(enabled)
            Log.w("JoyNetSDK", formatMessage(msg));
    }



}
