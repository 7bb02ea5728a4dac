/*
 * Initializes the platform SDK and routes its init, login and logout results to the game's
 * notifiers from Platform. init wraps callInit, which registers one BaseCallBack with SdkManager.
 * That callback dispatches on a numeric code, either to this class's init handlers or to
 * UserAdapter's login and logout handlers. Each failure kind has a String overload that turns null
 * into "" and a Throwable overload that logs the full stack trace through printThrowableInfo. Exit
 * reports success at once without calling the SDK. The static needSwitchAccount flag is read and
 * cleared by UserAdapter.login.
 */
package com.solrolin.netgame.arpg.netsdk.apiadapter.netsdk;

import android.app.Activity;
import android.util.Base64;
import android.util.Log;

import com.fentano.login.SdkManager;
import com.solrolin.netgame.arpg.netsdk.BaseCallBack;
import com.solrolin.netgame.arpg.netsdk.Platform;
import com.solrolin.netgame.arpg.netsdk.apiadapter.ISdkAdapter;
import com.solrolin.netgame.arpg.netsdk.ex.ExCollector;
import com.solrolin.netgame.arpg.netsdk.ex.ExNode;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONObject;

public class SdkAdapter implements ISdkAdapter {
    private static String TAG  = ActivityAdapter.TAG;
    /**
     * Set to true by initSuccessed; nothing here resets it to false.
     */
    private boolean isInitSuc  = false;

    /**
     * 调用SDK退出游戏失败时被调用
     *
     * @param errorContent 渠道返回的错误内容
     */
    public void exitFailed(String errorContent) {
        Log.e(TAG, "exit failed :" + errorContent);
        if (Platform.getInstance().getExitNotifier() != null) {
            Platform.getInstance().getExitNotifier()
                    .onFailed(errorContent == null ? "" : errorContent, "");
        }
    }

    /**
     * 当SDK初始化失败时被调用
     */
    public void initFailed(String errorContent) {
        Log.e(TAG, "init failed:" + errorContent);
        if (Platform.getInstance().getInitNotifier() != null) {
            Platform.getInstance().getInitNotifier()
                    .onFailed(errorContent == null ? "" : errorContent, "");
        }
    }

    /**
     * 调用SDK退出游戏方法异常是被调用
     *
     * @param e 发生的异常信息
     */
    public void exitFailed(Throwable e) {
        // Unlike the String overload, the exception message is passed as is, so the notifier may
        // receive null.
        Log.e(TAG, "exit failed");
        printThrowableInfo(e);
        if (Platform.getInstance().getExitNotifier() != null) {
            Platform.getInstance().getExitNotifier()
                    .onFailed(e.getMessage(), "");
        }
    }

    /**
     * Any exception that SdkManager.init throws synchronously propagates to init, which reports
     * it; asynchronous outcomes arrive through the callback below.
     */
    public void callInit(final Activity act){
        Log.d(TAG, "callInit: ");
        // One callback serves init and later account events, told apart by the code in args[0].
        SdkManager.getInstance().init(act, new BaseCallBack() {

            @Override
            public void onFailed(Object... args) {
                // Same codes as onSuccess: 0 init, 1 login, 3 logout; args[1], if given, is the message.
                String msg = args.length > 1 ? String.valueOf(args[1]) : "";
                // A missing or non-Integer args[0] throws out of the callback before any handler
                // is called.
                switch (((Integer) args[0]).intValue()) {
                    case 0:
                        initFailed(msg);
                        break;
                    case 1:
                        UserAdapter.getInstance().loginFailed(msg);
                        break;
                    case 3:
                        UserAdapter.getInstance().logoutFailed(msg);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onSuccess(Object... args) {
                // Code 0 means init finished, 1 means login with a JSONObject in args[1], and 3
                // means logout. Other codes are ignored. The cast unboxes an Integer and throws if
                // args[0] is anything else.
                int  code = (int)args[0];
                switch (code) {
                    case 0:
                        initSuccessed();
                        break;
                    case 1:
                        try {
                            // args[1] must be a JSONObject whose "content" object holds "uid" and
                            // "uname"; a wrong type or a missing key throws and is reported as a
                            // login failure below.
                            JSONObject json = (JSONObject)args[1];
                            JSONObject content	=	json.getJSONObject("content");
                            // The token is the whole content object serialized as JSON text,
                            // encoded as UTF-8 bytes, then Base64-encoded with DEFAULT flags,
                            // which add line breaks.
                            String token = Base64.encodeToString(content.toString().getBytes("UTF-8"), Base64.DEFAULT);
                            // UserAdapter builds the UserInfo and continues the login against the
                            // game server.
                            UserAdapter.getInstance().loginSuccessed(act,
                                    content.getString("uid"),
                                    content.getString("uname"),
                                    token);
                        } catch (Exception e) {
                            e.printStackTrace();
                            UserAdapter.getInstance().loginFailed(e);
                        }
                        break;
                    case	3:
                        UserAdapter.getInstance().logoutSuccessed();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 当SDK初始化异常时被调用
     */
    public void initFailed(Throwable e) {
        Log.e(TAG, "init failed");
        printThrowableInfo(e);
        if (Platform.getInstance().getInitNotifier() != null) {
            Platform.getInstance().getInitNotifier()
                    .onFailed(e.getMessage(), "");
        }
    }

    public static SdkAdapter getInstance() {
        return AdapterHolder.adapter;
    }

    /**
     * Renders the stack trace into one string and logs it between marker lines, so the trace can
     * be found as a single block in the log.
     */
    public static void printThrowableInfo(Throwable t) {
        Log.e(TAG, "====printThrowableInfo begin====");
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        Log.e(TAG, sw.toString());
        Log.e(TAG, "====printThrowableInfo end====");
    }

    @Override
    public void checkUpdate(Activity activity) {

    }

    @Override
    public void exit(Activity act) {
        Log.d(TAG, "exit");
        // No SDK call is made, so the catch only sees exceptions thrown by the exit notifier
        // during exitSuccessed.
        try {
            exitSuccessed();
        } catch (Exception e) {
            ExCollector.reportError(e, ExNode.EXIT);
            exitFailed(e);
        }
    }

    /**
     * 当SDK退出游戏成功时被调用
     */
    public void exitSuccessed() {
        Log.d(TAG, "exit successed");
        if (Platform.getInstance().getExitNotifier() != null) {
            Platform.getInstance().getExitNotifier().onSuccess();
        }
    }

    @Override
    public String getChannelSdkVersion() {
        // Fixed constant reported as the channel SDK version; it is not queried from the SDK.
        return "8.0.0.2";
    }

    @Override
    public String getSdkSubVersion() {
        return "2";
    }

    @Override
    public void init(final Activity act) {
        Log.d(TAG, "init");
        try {
            // Synchronous failures are reported under ExNode.INIT and become
            // initFailed(Throwable); asynchronous failures come back through callback code 0.
            callInit(act);
        } catch (Exception e) {
            ExCollector.reportError(e, ExNode.INIT);
            initFailed(e);
        }
    }

    /**
     * 当SDK初始化成功时被调用
     */
    public void initSuccessed() {
        // Sets the flag before notifying, so the flag is already true when the notifier runs.
        isInitSuc = true;
        Log.d(TAG, "init successed");
        if (Platform.getInstance().getInitNotifier() != null) {
            Platform.getInstance().getInitNotifier().onSuccess();
        }
    }

    @Override
    public boolean isShowExitDialog() {
        return false;
    }

    /**
     * When true, the next UserAdapter.login call clears it and returns without showing the account
     * dialog.
     */
    public static boolean needSwitchAccount = false;

    private static class AdapterHolder {
        private static SdkAdapter adapter = new SdkAdapter();
    }
}
