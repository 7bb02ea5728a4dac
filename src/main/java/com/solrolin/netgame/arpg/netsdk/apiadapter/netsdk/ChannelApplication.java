/*
 * Hands the file storage the application context when the process starts, before any activity runs
 * and reads it.
 */
package com.solrolin.netgame.arpg.netsdk.apiadapter.netsdk;

import android.app.Application;

import com.fentano.login.FileStorage;

/**
 * Application hooks of the netsdk channel: the account store can be read from app start.
 */
public class ChannelApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FileStorage.getInstance().setContext(this);
    }
}
