/*
 * Forwards game lifecycle, account and payment calls to a channel adapter through one shared
 * instance. getInstance creates that instance lazily. init must run first, because it builds the
 * NorvofenAdapter from the application context. Before init, and after destroy, every forwarding
 * method only logs and does nothing. init also sets the static ShowLog flag by comparing the MD5
 * of another package's signing certificate with a fixed value.
 */
package com.norvofen.union;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.util.Log;

import com.norvofen.union.extend.util.UTDid;
import com.norvofen.union.platform.NorvofenAdapter;
import com.norvofen.union.util.PropertyUtil;

import java.security.MessageDigest;
import java.util.Map;

/**
 * Norvofen-聚合SDK 门面类
 */
public class Norvofen {
    /**
     * Global flag that each init call rewrites: it is true only when the signature check there
     * matches, and false otherwise, including when that package is not installed.
     */
    public static boolean ShowLog = false;

    private static final String TAG = "Norvofen";
    private static final String VERSION = "v2.0.7_build";
    /**
     * Shared instance, set by getInstance and cleared by destroy. A reference held across destroy
     * therefore points at an object whose adapter is null.
     */
    private static Norvofen mInstance;

    private Context mAppContext = null;
    private NorvofenAdapter mAdapter = null;

    /**
     * 私有构造
     */
    private Norvofen() {
        Log.d(TAG, ">>>>>>>> 星河计费聚合SDK，版本：" + VERSION + " <<<<<<<<");
    }

    public static Norvofen getInstance() {
        if (mInstance == null) {
            mInstance = new Norvofen();
        }
        return mInstance;
    }

    /**
     * 计算指定包签名的MD5值，失败时返回空串
     */
    private String getSign(Context context, String packageName) {
        // Any exception, such as an unknown package name, ends in the catch and yields an empty
        // string instead of propagating.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            int i = 0;
            byte[] cert = null;
            // Scans the signatures in order and keeps the first whose byte form is non-null; the
            // loop also stops once the index passes the array's end.
            while (true) {
                if (i < packageInfo.signatures.length) {
                    cert = packageInfo.signatures[i].toByteArray();
                    if (cert != null) {
                        break;
                    }
                    i++;
                } else {
                    break;
                }
            }
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(cert);
            byte[] byteArray = messageDigest.digest();
            StringBuffer hexValue = new StringBuffer();
            for (byte b : byteArray) {
                // Masking with 0xff maps a signed byte to 0–255, so byte -1 becomes "ff" instead
                // of a negative value. Single digits get a leading 0, so 5 becomes "05" and the 16
                // digest bytes give 32 hex characters.
                String hex = Integer.toHexString(b & 0xff);
                if (hex.length() < 2) {
                    hexValue.append(0);
                }
                hexValue.append(hex);
            }
            return hexValue.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 处理返回结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void activityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, ">> activityResult()");
        if (null != mAdapter) {
            mAdapter.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Activity销毁/退出
     */
    public void destroy() {
        Log.d(TAG, ">> destroy()");
        if (null != mAdapter) {
            mAdapter.onDestroy();
            // Dropping the adapter makes a later init() create a new one through
            // NorvofenAdapter.create.
            mAdapter = null;
        }
        // With the shared instance cleared, the next getInstance builds a new object, which needs
        // init again before any call reaches an adapter.
        mAppContext = null;
        mInstance = null;
        Log.d(TAG, "Norvofen destroy()");
    }

    /**
     * 扩展接口
     *
     * @param method
     * @param data
     */
    public void extension(String method, String data) {
        Log.d(TAG, ">> extension()");
        if (null != mAdapter) {
            mAdapter.extension(method, data);
        }
    }

    /**
     * 获取配置信息
     *
     * @param context
     * @param name
     * @param defValue
     * @return
     */
    public String getConfig(Context context, String name, String defValue) {
        // Takes the value from PropertyUtil, which receives defValue as the fallback, and logs the
        // name with the result; this works without init or an adapter.
        String norvofenValue = PropertyUtil.getConfig(context, name, defValue);
        Log.d(TAG, ">> getConfig()" + name + " ---> " + norvofenValue);
        return norvofenValue;
    }

    public void hideToolbar() {
        Log.d(TAG, ">> hideToolbar()");
        if (null != mAdapter) {
            mAdapter.hideToolbar();
        }
    }

    /**
     * Activity -> initialise
     *
     * @param activity
     */
    public void init(Activity activity, NorvofenListener listener, boolean onLogout, boolean onLogin) {
        Log.d(TAG, ">> init()");

        // Runs on every init and before the adapter's init, so ShowLog is already settled when the
        // adapter starts. An empty result from getSign never matches, which leaves logging off.
        String sign = getSign(activity, "com.norvofen.tool.showtext");
        if (sign.equals("f97eb05e07fb5a35cb51ea5cb399a163")) {
            ShowLog = true;
        } else {
            ShowLog = false;
        }

        // Only the application context is kept and handed to the adapter factory; the activity
        // itself goes straight to the adapter's init.
        mAppContext = activity.getApplicationContext();

        // Repeated init calls reuse the existing adapter and only re-run its init. The null check
        // below leaves every later call a no-op if the factory gives no adapter.
        if (null == mAdapter) {
            mAdapter = NorvofenAdapter.create(mAppContext);
        }

        if (null != mAdapter) {
            mAdapter.init(activity, listener, onLogout, onLogin);
        }
    }

    /**
     * 调用渠道登录
     */
    public void login() {
        Log.d(TAG, ">> login()");
        if (null != mAdapter) {
            mAdapter.login();
        }
    }

    /**
     * 调用渠道账号注销
     */
    public void logout() {
        Log.d(TAG, ">> logout()");
        if (null != mAdapter) {
            mAdapter.logout();
        }
    }

    /**
     * 处理新意图
     *
     * @param intent
     */
    public void newIntent(Intent intent) {
        Log.d(TAG, ">> newIntent()");
        if (null != mAdapter) {
            mAdapter.onNewIntent(intent);
        }
    }

    public void onBackPressed() {
        Log.d(TAG, ">> onBackPressed()");
        if (null != mAdapter) {
            mAdapter.onBackPressed();
        }
    }

    /**
     * 配置信息发生变化
     *
     * @param newConfig
     */
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, ">> onConfigurationChanged()");
        if (null != mAdapter) {
            mAdapter.onConfigurationChanged(newConfig);
        }
    }

    /**
     * 动态申请权限结果处理
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, ">> onRequestPermissionsResult()");
        if (null != mAdapter) {
            mAdapter.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 处于后台
     */
    public void pause() {
        Log.d(TAG, ">> pause()");
        if (null != mAdapter) {
            mAdapter.onPause();
        }
    }

    /**
     * 调用渠道支付
     *
     * @param params
     */
    public void pay(Map<String, String> params) {
        Log.d(TAG, ">> pay()");
        if (null != mAdapter) {
            mAdapter.pay(params);
        }
    }

    public void quit() {
        Log.d(TAG, ">> quit()");
        if (null != mAdapter) {
            Log.d(TAG, ">> quit()  !=null");
            mAdapter.quit();
        }
        Log.d(TAG, ">> quit() = null");
    }

    public void restart() {
        Log.d(TAG, ">> restart()");
        if (null != mAdapter) {
            mAdapter.onRestart();
        }
    }

    /**
     * 处于前台
     */
    public void resume(Activity activity) {
        Log.d(TAG, ">> resume()");
        if (null != mAdapter) {
            mAdapter.onResume(activity);
        }
    }

    /**
     * 设置公共参数
     *
     * @param params
     */
    public void setCommon(Map<String, String> params) {
        Log.d(TAG, ">> setCommon()");
        if (null != mAdapter) {
            mAdapter.setCommon(params);
        }
    }

    public void showToolbar() {
        Log.d(TAG, ">> showToolbar()");
        if (null != mAdapter) {
            mAdapter.showToolbar();
        }
    }

    public void start() {
        Log.d(TAG, ">> start()");
        if (null != mAdapter) {
            mAdapter.onStart();
        }
    }

    public void stop() {
        Log.d(TAG, ">> stop()");
        if (null != mAdapter) {
            mAdapter.onStop();
        }
    }

    public void switchAccount() {
        Log.d(TAG, ">> switchAccount()");
        if (null != mAdapter) {
            mAdapter.switchAccount();
        }
    }

    /**
     * 获取UUID
     */
    public String getUuid() {
        // Delegates to UTDid and, like getConfig, does not depend on init or the adapter.
        return UTDid.getUuid();
    }
}
