/*
 * A broadcast receiver that checks the active network on each broadcast and, when it is connected,
 * calls Connect.beforeLogin. It runs on every connected broadcast, so a burst of connectivity
 * events produces one call per event.
 */
package com.solrolin.netgame.arpg.netsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.solrolin.netgame.arpg.netsdk.net.Connect;

/**
 * Watches connectivity changes; when the network comes back, the SDK server init is retried if it
 * has not succeeded yet.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    private static final String TAG = "BaseLib.Connectivity";

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both count as not connected, so
        // nothing is retried.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        Log.d(TAG, "network connected: " + connected);
        if (connected) {
            Connect.getInstance().beforeLogin();
        }
    }
}
