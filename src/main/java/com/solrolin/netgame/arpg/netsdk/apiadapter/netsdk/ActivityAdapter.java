/*
 * Records the application and the latest activity that was created, started or resumed, so that
 * class loading, resource lookup and activity launches have a context to use. Most lifecycle
 * callbacks only log. onApplicationInit, onCreate, onStart and onResume store their argument, and
 * onDestroy clears the current activity only when it is the one being destroyed. getClassLoader,
 * getResources and startActivity all try the current activity first, then the application, then a
 * process-wide default or an error log. One shared instance is built lazily through the holder
 * class, so every caller sees the same recorded state.
 */
package com.solrolin.netgame.arpg.netsdk.apiadapter.netsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import com.solrolin.netgame.arpg.netsdk.apiadapter.IActivityAdapter;

/**
 * Lifecycle adapter of the netsdk channel. It logs each call and keeps the application and the
 * current activity, which back getClassLoader, getResources and startActivity.
 */
public class ActivityAdapter implements IActivityAdapter {
    /** Log tag shared by every adapter of the netsdk channel. */
    public static final String TAG = "NetSdkChannel";

    /**
     * Set only by onApplicationInit; if that hook never runs it stays null, and every fallback
     * below skips it.
     */
    private Application application = null;
    /**
     * Holds a strong reference to the latest activity until onDestroy for that same activity
     * clears it.
     */
    private Activity currentActivity = null;

    /**
     * The holder class is initialised on the first call, so the instance is built lazily and only
     * once, under the JVM's class-initialisation lock.
     */
    public static ActivityAdapter getInstance() {
        return AdapterHolder.adapter;
    }

    @Override
    public void onApplicationInit(Application application) {
        Log.d(TAG, "onApplicationInit");
        this.application = application;
    }

    @Override
    public void onCreate(Activity activity) {
        Log.d(TAG, "onCreate");
        currentActivity = activity;
    }

    @Override
    public void onStart(Activity activity) {
        Log.d(TAG, "onStart");
        currentActivity = activity;
    }

    @Override
    public void onRestart(Activity activity) {
        Log.d(TAG, "onRestart");
    }

    @Override
    public void onResume(Activity activity) {
        Log.d(TAG, "onResume");
        currentActivity = activity;
    }

    @Override
    public void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    @Override
    public void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
        // Only the activity being destroyed is forgotten; another one may already be current.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.d(TAG, "onWindowFocusChanged");
    }

    @Override
    public ClassLoader getClassLoader() {
        Context context = context();
        return context != null ? context.getClassLoader() : ActivityAdapter.class.getClassLoader();
    }

    @Override
    public Resources getResources() {
        Context context = context();
        // Resources.getSystem() holds only framework resources, so app resource lookups fail until
        // an activity or the application has been recorded.
        return context != null ? context.getResources() : Resources.getSystem();
    }

    @Override
    public void startActivity(Intent intent) {
        if (currentActivity != null) {
            currentActivity.startActivity(intent);
        } else if (application != null) {
            // Starting from a non-activity context needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            application.startActivity(intent);
        } else {
            Log.e(TAG, "startActivity: no activity or application");
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // There is no application fallback here, because only an activity can receive a result;
        // without one, the request is only logged.
        if (currentActivity != null) {
            currentActivity.startActivityForResult(intent, requestCode);
        } else {
            Log.e(TAG, "startActivityForResult: no current activity");
        }
    }

    /** The current activity, else the application, else null. */
    private Context context() {
        return currentActivity != null ? currentActivity : application;
    }

    private static class AdapterHolder {
        private static ActivityAdapter adapter = new ActivityAdapter();
    }
}
