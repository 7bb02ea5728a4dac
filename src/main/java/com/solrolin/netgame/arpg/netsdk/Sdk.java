/*
 * Lazily created singleton that sits between the game and a channel adapter taken from
 * AdapterFactoryProvider. The init entry points resolve the product code and key, record
 * orientation and version data in AppConfig, start Connect and ExCollector, and then run the
 * channel SDK's own init. Activity lifecycle callbacks go to the adapter first and then to
 * PluginManager with the matching PluginNode. currentActivity is shared state: initSdk and onStart
 * set it, and getActivity returns it. The class also keeps a single static connectivity receiver
 * and shows a persisted privacy consent dialog.
 */
package com.solrolin.netgame.arpg.netsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.solrolin.netgame.arpg.netsdk.apiadapter.IAdapterFactory;
import com.solrolin.netgame.arpg.netsdk.apiadapter.channel.check.PrivacyDialog;
import com.solrolin.netgame.arpg.netsdk.receiver.ConnectivityReceiver;
import com.solrolin.netgame.arpg.netsdk.ex.ExCollector;
import com.solrolin.netgame.arpg.netsdk.ex.ExNode;
import com.solrolin.netgame.arpg.netsdk.ex.ExUtils;
import com.solrolin.netgame.arpg.netsdk.net.Connect;
import com.solrolin.netgame.arpg.netsdk.plugin.PluginManager;
import com.solrolin.netgame.arpg.netsdk.plugin.PluginNode;
import com.solrolin.netgame.arpg.netsdk.utility.AppConfig;
import com.solrolin.netgame.arpg.netsdk.utility.AdapterFactoryProvider;
import com.solrolin.netgame.arpg.netsdk.utility.ExitHelper;
import com.solrolin.netgame.arpg.netsdk.utility.NodeUploader;

public class Sdk {

    private static final String LOG_TAG = "BaseLib.Sdk";
    /**
     * Shared instance, created on the first getInstance call.
     */
    private static Sdk instance = null;
    /**
     * Set once in the constructor and dereferenced by every forwarding method, so
     * AdapterFactoryProvider must already return a factory when getInstance first runs.
     */
    private IAdapterFactory adapterFactory = null;
    /**
     * Static so at most one receiver exists; null means nothing is registered, and
     * registerGlobalReceiver relies on that to skip duplicate registrations.
     */
    private static ConnectivityReceiver connectivityReceiver = null;
    /**
     * Context the receiver was registered on; unregisterGlobalReceiver must use this same one.
     */
    private Context appContext = null;

    /**
     * Last activity passed to initSdk or onStart, and null until either runs.
     */
    private Activity currentActivity;

    private boolean firstInit = true;

    public boolean paymentSynced = true;

    public boolean debugEnabled = true;

    private boolean firstExit = true;
    private boolean firstRestart = true;
    private boolean firstStop = true;
    private boolean firstRestartPayment = true;
    private boolean firstStopPayment = true;

    private Sdk() {
        this.adapterFactory = AdapterFactoryProvider.getAdapterFactory();
    }

    public static Sdk getInstance() {
        if (instance == null)
            instance = new Sdk();
        return instance;
    }

    /**
     * 初始化（渠道）SDK环境 *
     */
    public void init(Activity activity, String productCode, String productKey) {
        // The configured code wins only when it is non-empty and the channel type is non-zero;
        // e.g. channel type 0 always uses the caller's productCode, while type 2 with a configured
        // code "A" ignores the argument.
        String code = !TextUtils.isEmpty(AppConfig.getInstance().getProductCode())
                && AppConfig.getInstance().getChannelType() != 0 ? AppConfig.getInstance().getProductCode() : productCode;
        // Same rule for the key, evaluated separately, so the code and key can come from different
        // sources.
        String key = !TextUtils.isEmpty(AppConfig.getInstance().getProductKey())
                && AppConfig.getInstance().getChannelType() != 0 ? AppConfig.getInstance().getProductKey() : productKey;

        initSdk(activity, code, key);
    }

    /**
     * Takes the AppConfig values unconditionally; initSdk then writes them back unchanged.
     */
    public void init(Activity activity) {
        String productCode = AppConfig.getInstance().getProductCode();
        String productKey = AppConfig.getInstance().getProductKey();

        initSdk(activity, productCode, productKey);
    }

    /* *
     * 初始化（渠道）SDK环境
     * */
    @SuppressLint("HandlerLeak")
    private void initSdk(final Activity activity, String productCode, String productKey) {
        // Stored before the try block, so getActivity returns this activity even if initialisation
        // throws later.
        this.currentActivity = activity;
        // Plugins see BEFORE_INIT before any configuration is written; this call is outside the
        // try, so an exception here escapes init.
        PluginManager.getInstance().dispatch(PluginNode.BEFORE_INIT, activity);
        try {
            //给公用层设定横竖屏 true 横屏  false 竖屏
            Platform.getInstance().setIsLandScape(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);

            // Writing the resolved values back lets other components read them from AppConfig
            // instead of taking them as arguments.
            AppConfig.getInstance().setProductCode(productCode);
            AppConfig.getInstance().setProductKey(productKey);

            // Channel version strings are recorded before Connect and ExCollector are initialised.
            AppConfig.getInstance().setSdkSubVersion(adapterFactory.adtSdk().getSdkSubVersion());
            AppConfig.getInstance().setChannelSdkVersion(adapterFactory.adtSdk().getChannelSdkVersion());

            if (this.firstInit) {
                this.firstInit = false;
            }

            // The network layer and the error collector start before the channel SDK's own init,
            // which runs last.
            Connect.getInstance().init();
            ExCollector.init();

            adapterFactory.adtSdk().init(this.currentActivity);


        } catch (Exception ex) {
            // Failures are logged and reported under ExNode.INIT, not rethrown, so the caller gets
            // no sign that init failed.
            Log.e(LOG_TAG, "=>init Exception = " + ex.getMessage());
            ExUtils.printThrowableInfo(ex);
            ExCollector.reportError(ex, ExNode.INIT);
        }
    }


    public boolean isSDKShowExitDialog() {
        return adapterFactory.adtSdk().isShowExitDialog();
    }

    /**
     * BEFORE_EXIT plugins and ExitHelper cleanup run before the channel handles exit; an exception
     * is logged only and not sent to ExCollector.
     */
    public void exit(Activity activity) {
        try {
            PluginManager.getInstance().dispatch(PluginNode.BEFORE_EXIT, activity);

            ExitHelper.getInstance().onExit();

            if (this.firstExit) {
                this.firstExit = false;
            }

            adapterFactory.adtSdk().exit(activity);
        } catch (Exception ex) {
            Log.e(LOG_TAG, "exit Exception = " + ex.getMessage());
            ExUtils.printThrowableInfo(ex);
        }
    }

    /**
     * Lifecycle forwarders call the adapter before the plugins and have no try block, so
     * exceptions reach the calling activity.
     */
    public void onCreate(Activity activity) {
        adapterFactory.adtActivity().onCreate(activity);
        PluginManager.getInstance().dispatch(PluginNode.ON_CREATE, activity);
    }

    public void onPause(Activity activity) {
        adapterFactory.adtActivity().onPause(activity);
        PluginManager.getInstance().dispatch(PluginNode.ON_PAUSE, activity);
    }

    public void onResume(Activity activity) {
        adapterFactory.adtActivity().onResume(activity);
        PluginManager.getInstance().dispatch(PluginNode.ON_RESUME, activity);
    }

    public void onStop(Activity activity) {
        if (this.firstStop) {
            this.firstStop = false;
        }

        // Reads the payment flag here, before onRestart clears it.
        if (Payment.getInstance().channelPaid && this.firstStopPayment) {
            this.firstStopPayment = false;
        }
        adapterFactory.adtActivity().onStop(activity);
        PluginManager.getInstance().dispatch(PluginNode.ON_STOP, activity);
    }

    public void onRestart(Activity activity) {
        if (this.firstRestart) {
            this.firstRestart = false;
        }

        if (Payment.getInstance().channelPaid && this.firstRestartPayment) {
            this.firstRestartPayment = false;
        }
        // Cleared on every restart (and on logout), so the flag only reflects a payment made since
        // the last of these.
        Payment.getInstance().channelPaid = false;

        adapterFactory.adtActivity().onRestart(activity);
        PluginManager.getInstance().dispatch(PluginNode.ON_RESTART, activity);
    }

    public void onStart(Activity activity) {
        // Refreshes the activity that getActivity returns to the one most recently started.
        this.currentActivity = activity;
        adapterFactory.adtActivity().onStart(activity);
        PluginManager.getInstance().dispatch(PluginNode.ON_START, activity);
    }

    public void onDestroy(Activity activity) {
        adapterFactory.adtActivity().onDestroy(activity);
        PluginManager.getInstance().dispatch(PluginNode.ON_DESTROY, activity);
    }

    public void registerGlobalReceiver(Context context) {
        // A null context does nothing, and a second call while a receiver exists is ignored.
        if (context != null && Sdk.connectivityReceiver == null) {
            appContext = context;
            Sdk.connectivityReceiver = new ConnectivityReceiver();
            IntentFilter filter = new IntentFilter();
            // Listens for the platform's network connectivity change broadcast.
            filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(connectivityReceiver, filter);
        }
    }

    public void unregisterGlobalReceiver() {
        // Does nothing unless an earlier registerGlobalReceiver call registered a receiver.
        if (appContext != null && Sdk.connectivityReceiver != null) {
            try {
                appContext.unregisterReceiver(Sdk.connectivityReceiver);
                Sdk.connectivityReceiver = null;
            } catch (Exception ex) {
                // The receiver is dropped even if unregistering throws (e.g.
                // IllegalArgumentException when it is no longer registered), so a later
                // registerGlobalReceiver can register again.
                Sdk.connectivityReceiver = null;
            }
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        adapterFactory.adtActivity().onActivityResult(activity, requestCode, resultCode, intent);
        PluginManager.getInstance().dispatch(PluginNode.ON_ACTIVITY_RESULT, activity);
    }

    public void onNewIntent(Intent intent) {
        adapterFactory.adtActivity().onNewIntent(intent);
        // Plugins get an empty string in place of an activity for this event.
        PluginManager.getInstance().dispatch(PluginNode.ON_NEW_INTENT, "");
    }

    /**
     * Permission results, configuration changes and focus changes go only to the adapter; no
     * plugin event is dispatched.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        adapterFactory.adtActivity().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        adapterFactory.adtActivity().onConfigurationChanged(newConfig);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        adapterFactory.adtActivity().onWindowFocusChanged(hasFocus);
    }

    /**
     * The class loader and resources are whatever the channel adapter supplies.
     */
    public ClassLoader getClassLoader() {
        return adapterFactory.adtActivity().getClassLoader();
    }

    public Resources getResources() {
        return adapterFactory.adtActivity().getResources();
    }

    public Activity getActivity() {
        return this.currentActivity;
    }

    public void startActivity(Intent intent) {
        adapterFactory.adtActivity().startActivity(intent);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        adapterFactory.adtActivity().startActivityForResult(intent, requestCode);
    }

    // 隐私政策
    public void showPrivace(final Activity activity, final BaseCallBack callBack) {
        // Consent is stored under the key showPrivace; once something is stored, the dialog is
        // skipped and onSuccess is called at once.
        String sign = NodeUploader.getString(activity, "showPrivace");
        if (sign.equals("")) {
            PrivacyDialog dialog = new PrivacyDialog
                    .Builder(activity)
                    .setTitle("用户协议和隐私政策")
                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface di, int which) {
                            di.dismiss();
                            // Agreement is persisted before onSuccess, so later calls skip the
                            // dialog; refusal stores nothing, so the dialog appears again next
                            // time.
                            NodeUploader.putString(activity, "showPrivace", "1");
                            callBack.onSuccess("");
                        }
                    })
                    .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface di, int which) {
                            di.dismiss();
                            callBack.onFailed("");
                        }
                    }).create();
            // Not cancelable, so a back press or an outside tap cannot close it without running
            // one of the two callbacks.
            dialog.setCancelable(false);
            dialog.show();
        } else {
            callBack.onSuccess("");
        }
    }
}
