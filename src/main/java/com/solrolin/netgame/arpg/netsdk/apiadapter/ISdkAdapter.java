/*
 * Channel SDK contract for init, update check and exit, the channel and sub versions, and whether
 * the channel shows its own exit dialog.
 */
package com.solrolin.netgame.arpg.netsdk.apiadapter;

import android.app.Activity;

/**
 * Channel init, exit and version information.
 */
public interface ISdkAdapter {
    void checkUpdate(Activity activity);

    void exit(Activity activity);

    String getChannelSdkVersion();

    String getSdkSubVersion();

    void init(Activity activity);

    /** true when the channel shows its own exit dialog. */
    boolean isShowExitDialog();
}
