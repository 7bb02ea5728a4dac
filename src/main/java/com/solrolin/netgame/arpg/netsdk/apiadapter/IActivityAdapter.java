/*
 * Contract a channel implements to receive Application and Activity lifecycle events, activity
 * results, new intents, permission results, configuration changes and focus changes. It also
 * supplies the class loader, resources and activity-start calls. onNewIntent,
 * onRequestPermissionsResult, onConfigurationChanged and onWindowFocusChanged carry no Activity
 * argument.
 */
package com.solrolin.netgame.arpg.netsdk.apiadapter;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Application and Activity lifecycle forwarded to the channel, plus the context helpers Sdk exposes.
 */
public interface IActivityAdapter {
    void onApplicationInit(Application application);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    /**
     * Receives the raw requestCode and resultCode pair along with the result Intent.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onConfigurationChanged(Configuration newConfig);

    void onWindowFocusChanged(boolean hasFocus);

    ClassLoader getClassLoader();

    Resources getResources();

    void startActivity(Intent intent);

    void startActivityForResult(Intent intent, int requestCode);
}
