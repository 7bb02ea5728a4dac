/*
 * A lazily created singleton whose onExit logs and then asks Sdk to unregister its global
 * receiver.
 */
package com.solrolin.netgame.arpg.netsdk.utility;

import android.util.Log;

import com.solrolin.netgame.arpg.netsdk.Sdk;

/**
 * Exit work done before the channel exit: stops watching the network.
 */
public class ExitHelper {
    private static final String TAG = "BaseLib.ExitHelper";
    private static ExitHelper instance = null;

    private ExitHelper() {
    }

    public static synchronized ExitHelper getInstance() {
        if (instance == null) {
            instance = new ExitHelper();
        }
        return instance;
    }

    /**
     * Holds no state, so repeated calls simply repeat the unregister request.
     */
    public void onExit() {
        Log.d(TAG, "onExit");
        Sdk.getInstance().unregisterGlobalReceiver();
    }
}
