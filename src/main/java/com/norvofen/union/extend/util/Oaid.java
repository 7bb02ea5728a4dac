/*
 * Looks up the device OAID. loadLib tries to load the msaoaidsec native library and records the
 * outcome. init reads the OAID from AppConfig on a pooled thread and reports it to the callback.
 * The library flag appears only in the log, so init does not depend on loadLib having run. A
 * failed read ends as an empty OAID with success false.
 */
package com.norvofen.union.extend.util;

import android.content.Context;
import android.util.Log;

import com.solrolin.netgame.arpg.netsdk.utility.AppConfig;

/**
 * OAID获取：读取渠道配置给出的设备OAID，异步回调结果（也经反射调用，勿改名）
 */
public final class Oaid {
    private static final String TAG = "Oaid";
    /**
     * volatile so that a value set by loadLib on one thread is visible to the pool thread that
     * logs it.
     */
    private static volatile boolean sLibLoaded = false;

    private Oaid() {
    }

    /**
     * 尝试加载OAID所需的本地库 msaoaidsec，并记下是否成功
     */
    public static void loadLib(Context context) {
        try {
            System.loadLibrary("msaoaidsec");
            sLibLoaded = true;
        } catch (Throwable t) {
            sLibLoaded = false;
            Log.w(TAG, "loadLib msaoaidsec failed: " + t);
        }
    }

    /**
     * 在后台线程读取OAID并回调；cb 可为 null。vaid/aaid 无来源，总是空串
     */
    public static void init(Context context, final boolean flag, final UTDid.OaidCallback cb) {
        FJThread.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                String oaid = "";
                try {
                    String value = AppConfig.getInstance().getOaid();
                    if (value != null) {
                        oaid = value.trim();
                    }
                } catch (Throwable t) {
                    Log.w(TAG, "getOaid failed: " + t);
                }
                Log.d(TAG, "init(flag=" + flag + ") libLoaded=" + sLibLoaded + " oaid=" + oaid);
                if (cb != null) {
                    // Success means only that the trimmed value is non-empty. The callback runs on
                    // the pool thread, not on the main thread.
                    cb.onResult(!oaid.isEmpty(), oaid, "", "");
                }
            }
        });
    }
}
