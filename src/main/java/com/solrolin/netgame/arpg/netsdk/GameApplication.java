/*
 * Application subclass that sets up shared SDK state when the process starts. attachBaseContext
 * initializes AppConfig and the exception collector with the base context before the parent
 * attach, then installs MultiDex. onCreate gets the adapter factory, lets the channel adapter
 * initialize, registers plugins and sends them the application-create event, all before the parent
 * onCreate. It then loads an optional native library.
 */
package com.solrolin.netgame.arpg.netsdk;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.solrolin.netgame.arpg.netsdk.apiadapter.IAdapterFactory;
import com.solrolin.netgame.arpg.netsdk.apiadapter.netsdk.ChannelApplication;
import com.solrolin.netgame.arpg.netsdk.ex.ExCollector;
import com.solrolin.netgame.arpg.netsdk.plugin.PluginManager;
import com.solrolin.netgame.arpg.netsdk.plugin.PluginNode;
import com.solrolin.netgame.arpg.netsdk.plugin.PluginStatus;
import com.solrolin.netgame.arpg.netsdk.utility.AdapterFactoryProvider;
import com.solrolin.netgame.arpg.netsdk.utility.AppConfig;

import java.io.File;

public class GameApplication extends ChannelApplication {
    private IAdapterFactory adapterFactory = null;

    @Override
    protected void attachBaseContext(Context base) {
        Log.d("BaseLib", "QuickSdkApplication attachBaseContext");
        // AppConfig 初始化
        AppConfig.getInstance().init(base);
        // ExCollector初始化
        ExCollector.init(base);
        super.attachBaseContext(base);
        try {
            // A MultiDex failure is logged and start-up continues.
            MultiDex.install(this);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("BaseLib", "QuickSdkApplication attachBaseContext");
        }
    }

    @Override
    public void onCreate() {
        Log.d("BaseLib", "QuickSdkApplication onCreate");
        adapterFactory = AdapterFactoryProvider.getAdapterFactory();
        adapterFactory.adtActivity().onApplicationInit(this);
        PluginManager.getInstance().register(this);
        PluginManager.getInstance().dispatch(
                PluginNode.ONAPPLICATION_ONCREATE, this,
                PluginStatus.ONAPPLICATION_ONCREATE);
        super.onCreate();
        loadLib();
    }

    public void loadLib() {
        File soFile = new File(getApplicationInfo().nativeLibraryDir + File.separator + "libapkverify.so");
        // Loading only when the file exists in nativeLibraryDir means a build without the library
        // skips it rather than throwing UnsatisfiedLinkError.
        if (soFile.exists()) {
            System.loadLibrary("apkverify");
        }
    }
}
