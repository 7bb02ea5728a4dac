// Plain stand-in for the Unity engine's UnityPlayer (the engine is not rebuilt); it only logs.
package com.unity3d.player;

import android.util.Log;

/**
 * Unity消息入口的替身：只记录消息
 */
public class UnityPlayer {
    private static final String TAG = "UnityPlayer";

    /**
     * Reaches no GameObject, unlike Unity, which calls that method.
     */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i(TAG, "UnitySendMessage " + gameObject + "." + methodName + ": " + message);
    }
}
