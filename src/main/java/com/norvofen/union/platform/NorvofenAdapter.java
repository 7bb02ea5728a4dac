/*
 * Bridges a game to a channel SDK. Subclasses, loaded by reflection from the access_platform
 * config, supply the SDK steps (init, platform login, order creation, platform pay). The final
 * methods here run those steps in order and turn each step's result codes into game-facing codes,
 * which go to the NorvofenListener as a JSON string. UI-facing calls re-post themselves onto the
 * main thread through FAApk's handler, while the login and order chains start on FJThread's cached
 * pool. The four-argument init must run first, since it stores the activity, app context, listener
 * and config values that the other methods read.
 */
package com.norvofen.union.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.widget.Toast;

import com.norvofen.union.Norvofen;
import com.norvofen.union.NorvofenListener;
import com.norvofen.union.common.DefaultCallback;
import com.norvofen.union.extend.util.FAApk;
import com.norvofen.union.extend.util.FJThread;
import com.norvofen.union.util.PropertyUtil;
import com.unity3d.player.UnityPlayer;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道SDK Adapter
 */
public abstract class NorvofenAdapter {
    protected static final String TAG = "NorvofenAdapter";
    /**
     * Written by onCreate or the four-argument init; while it is null, getActivity returns null
     * and printToast returns without showing anything.
     */
    private Activity mActivity = null;
    private Context mAppContext = null;
    private String mAccessPlatform;
    private String mLtAppId = null;
    private String mLtChannelId = null;
    /**
     * Every listenerCallBack message goes here; while it is null, all results are dropped without
     * a log.
     */
    private NorvofenListener mListener = null;
    /**
     * Taken from the norvofen_debug config; only the exact string "true" turns it on, so "TRUE" or
     * "1" leave it false.
     */
    private boolean isDebug = false;
    private boolean isFullScreen = false;
    private boolean isLandScape = false;
    /**
     * Collects pay and common fields across calls until onDestroy clears it and sets it to null.
     * Synchronized, since the game may call setCommon from its own thread while pay merges on the UI
     * thread.
     */
    private Map<String, String> mPayInfo = Collections.synchronizedMap(new HashMap<String, String>());

    /**
     * 创建Adapter
     */
    public static NorvofenAdapter create(Context ctx) {
        // Returns null, with only a log line, when access_platform is empty or the class can't be
        // found, created or cast to NorvofenAdapter; callers must check for null.
        NorvofenAdapter result = null;
        String plat = PropertyUtil.getConfig(ctx, "access_platform", "");
        Log.d(TAG, "access_platform: " + plat);
        if (!"".equals(plat)) {
            try {
                // The first letter is upper-cased and added after the Norvofen prefix, so
                // access_platform "abc" loads com.norvofen.union.platform.NorvofenAbc; the rest of the
                // name keeps its case.
                plat = plat.substring(0, 1).toUpperCase(Locale.ROOT) + plat.substring(1);
                Class<?> clazz = Class.forName("com.norvofen.union.platform.Norvofen" + plat);
                result = (NorvofenAdapter) clazz.newInstance();
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Turns the subclass codes 10, 11 and 12 into 160, 161 and 162 for the listener and passes
     * userdata on as a String; any other code sends nothing.
     */
    public final void extension(String func, String params) {
        this.extension(func, params, new DefaultCallback() {
            @Override
            public void onCallback(int resultCode, String msgInfo, Object userdata) {
                switch (resultCode) {
                    case 10:
                        listenerCallBack(160, msgInfo, (String) userdata);
                        break;
                    case 11:
                        listenerCallBack(161, msgInfo, (String) userdata);
                        break;
                    case 12:
                        listenerCallBack(162, msgInfo, (String) userdata);
                        break;
                }
            }
        });
    }

    /**
     * The default only logs and never calls cb, so extension(func, params) sends the listener
     * nothing unless a subclass overrides this overload.
     */
    public void extension(String func, String params, DefaultCallback cb) {
        Log.i(TAG, "执行拓展接口：" + func + "|" + params);
    }

    /**
     * 获取渠道接入标识
     */
    public String getAccessPlatform() {

        return mAccessPlatform;
    }

    /**
     * 初始化SDK
     */
    public abstract void init(DefaultCallback cb);

    /**
     * 渠道SDK登录
     */
    public abstract void platformLogin(DefaultCallback cb);

    /**
     * 创建联运订单
     */
    public abstract void createLtOrder(DefaultCallback cb);

    /**
     * 联运SDK登录
     */
    public abstract void ltuserLogin(DefaultCallback cb);

    /**
     * 渠道SDK充值
     */
    public abstract void platformPay(DefaultCallback cb);

    /**
     * 联运账号切换
     */
    public abstract void switchAccount();

    /**
     * 渠道SDK退出游戏框
     */
    public void quit(DefaultCallback cb) {
        // Code 33 becomes 133 in quit(), so without an override the game always gets 133 from
        // quit.
        cb.onCallback(33, "自定义退出", null);
    }

    /**
     * 渠道SDK登出
     */
    public void logout(DefaultCallback cb) {
        // Code 10 becomes 150 in logout(), so without an override logout always reports success.
        cb.onCallback(10, "注销成功", null);
    }

    /**
     * 实名制注册
     */
    public void realNameRegister() {
    }

    /**
     * 实名制认证查询
     */
    public void antiAddictionQuery(DefaultCallback cb) {
        // Code 1 becomes user_type 1 in the login result; a subclass answering 2 gives user_type
        // 2, and any other code calls realNameRegister and gives user_type 3.
        cb.onCallback(1, "成年用户", null);
    }

    // 渠道Activity Resume生命周期接口
    public void onResume(Activity activity) {
    }

    /**
     * 显示虚拟键
     */
    public void showToolbar() {
    }

    /**
     * 隐藏虚拟键
     */
    public void hideToolbar() {
    }

    // 渠道Activity Create生命周期接口
    public void onCreate(Activity activity) {
        // Only the activity is stored here; the app context, listener and config fields are filled
        // in only by the four-argument init.
        mActivity = activity;
    }

    // 渠道Activity Start生命周期接口
    public void onStart() {

    }

    // 渠道Activity ReStart生命周期接口
    public void onRestart() {

    }

    // 渠道Activity Stop生命周期接口
    public void onStop() {

    }

    // 渠道Activity Pause 生命周期接口
    public void onPause() {

    }

    // 渠道Activity Back 生命周期接口
    public void onBackPressed() {

    }

    // 渠道Activity OnActivityResult生命周期接口
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onNewIntent(Intent intent) {

    }

    // 渠道Activity 配置变化生命周期接口
    public void onConfigurationChanged(Configuration newConfig) {

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * The null check makes a second onDestroy call do nothing.
     */
    public void onDestroy() {
        if (mPayInfo != null) {
            mPayInfo.clear();
            // After onDestroy, getNorvofenInfo returns null and the stored pay info is gone.
            mPayInfo = null;
        }
    }

    /**
     * 获取Activity
     */
    public Activity getActivity() {
        return mActivity;
    }

    /**
     * 获取Application Context
     */
    public Context getAppContext() {
        return mAppContext;
    }

    /**
     * 获取联运信息
     */
    public Map<String, String> getNorvofenInfo() {
        return mPayInfo;
    }

    /**
     * 获取联运AppId
     */
    public String getLtAppId() {
        return mLtAppId;
    }

    /**
     * 获取联运渠道ID
     */
    public String getLtChannelId() {
        return mLtChannelId;
    }

    /**
     * 是否调试
     */
    public boolean isDebug() {
        return isDebug;
    }

    /**
     * 是否横屏
     */
    public boolean isLandScape() {
        return isLandScape;
    }

    /**
     * 是否全屏
     */
    public boolean isFullScreen() {
        return isFullScreen;
    }

    /**
     * 初始化SDK
     */
    public final void init(final Activity activity, final NorvofenListener listener, final boolean isFullScreen, final boolean isLandScape) {
        // Off the UI thread, the whole call is posted to the main handler with the same arguments
        // and returns at once, so the fields below are only written on the UI thread and the init
        // result arrives later.
        if (!FAApk.isUiThread()) {
            FAApk.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    init(activity, listener, isFullScreen, isLandScape);
                }
            });
            return;
        }
        mActivity = activity;
        mAppContext = mActivity.getApplicationContext();
        mListener = listener;
        this.isFullScreen = isFullScreen;
        this.isLandScape = isLandScape;
        // A missing key becomes "", not null, so these getters return empty strings for unset
        // config.
        mAccessPlatform = PropertyUtil.getConfig(getAppContext(), "access_platform", "");
        mLtAppId = PropertyUtil.getConfig(getAppContext(), "lt_appid", "");
        mLtChannelId = PropertyUtil.getConfig(getAppContext(), "lt_channelid", "");
        isDebug = PropertyUtil.getConfig(getAppContext(), "norvofen_debug", "false").equals("true");
        if (isDebug) {
            this.printToast("LTSDK测试模式，上线前请修改", Toast.LENGTH_LONG);
        }
        // The subclass code 10 becomes 100 (init success); every other code becomes 101.
        this.init(new DefaultCallback() {
            @Override
            public void onCallback(int resultCode, String msgInfo, Object userdata) {
                // 初始化回调
                switch (resultCode) {
                    case 10:
                        listenerCallBack(100, msgInfo, null);
                        break;
                    default:
                        listenerCallBack(101, msgInfo, null);
                        break;
                }
            }
        });
    }

    /**
     * 联运登录
     */
    public final void login() {
        // Same re-post as init: login always starts platformLogin on the UI thread.
        if (!FAApk.isUiThread()) {
            FAApk.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    login();
                }
            });
            return;
        }
        this.platformLogin(new DefaultCallback() {
            private void successHandler() {
                // ltuserLogin runs on a pool thread, so its callback, the anti-addiction query and
                // the final listener message may all run off the UI thread.
                FJThread.getCachedPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        ltuserLogin(new DefaultCallback() {
                            @Override
                            public void onCallback(int resultCode, String msgInfo, Object userdata) {
                                Log.d(TAG, "ltuser_login: code=" + resultCode + ", info=" + msgInfo);
                                // Codes other than 10, 11 and 12 send the listener nothing, so the
                                // game gets no login result for them.
                                switch (resultCode) {
                                    case 10:
                                        antiAddictionHandler(userdata);
                                        break;
                                    case 11:
                                        // 登录失败
                                        listenerCallBack(111, msgInfo, null);
                                        break;
                                    case 12:
                                        // 登录取消
                                        listenerCallBack(112, msgInfo, null);
                                        break;
                                }
                            }
                        });
                    }
                });
            }

            private void antiAddictionHandler(final Object userdata) {
                antiAddictionQuery(new DefaultCallback() {
                    @Override
                    public void onCallback(int resultCode, String msgInfo, Object localUserdata) {
                        // Stays 3 for any query code but 1 or 2, which matches the
                        // realNameRegister branch.
                        int anti = 3;
                        switch (resultCode) {
                            case 2:
                                anti = 2;
                                break;
                            case 1:
                                anti = 1;
                                break;
                            default:
                                realNameRegister();
                                break;
                        }
                        try {
                            // userdata must be a JSONObject holding a "content" object; for
                            // example {"content":{"uid":"u1"}} with query code 1 sends
                            // {"code":110,"info":"登录成功","data":{"content":{"uid":"u1","user_type":1}}},
                            // and a missing content throws JSONException, which sends 111.
                            JSONObject jo = (JSONObject) userdata;
                            JSONObject content = jo.getJSONObject("content");
                            content.put("user_type", anti);
                            listenerCallBack(110, "登录成功", jo.toString());
                        } catch (JSONException e) {
                            Log.e(TAG, "登录失败：" + e.getMessage());
                            listenerCallBack(111, "登录失败", null);
                        }
                    }
                });

            }

            @Override
            public void onCallback(int resultCode, String msgInfo, Object userdata) {
                Log.d(TAG, "渠道登录结果: code=" + resultCode + ", info=" + msgInfo);
                // Platform code 10 goes on to the lt login, 12 sends 112, and every other code
                // sends 111, so an unknown code counts as a failure here.
                switch (resultCode) {
                    case 10:
                        // 登录成功
                        successHandler();
                        break;
                    case 12:
                        // 登录取消
                        listenerCallBack(112, msgInfo, null);
                        break;
                    default:
                        // 登录失败
                        listenerCallBack(111, msgInfo, null);
                        break;
                }
            }
        });
    }

    /**
     * 联运充值
     */
    public final void pay(final String json) {
        // The JSON is parsed on the caller's thread; off the UI thread, the parsed map is handed
        // to the Map overload, which repeats the same merge and confirm steps on the main thread.
        final Map<String, String> payInfo = getPayInfo(json);
        if (!FAApk.isUiThread()) {
            FAApk.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    pay(payInfo);
                }
            });
            return;
        }
        // Merged rather than replaced: fields from earlier setCommon or pay calls stay unless the
        // same key is sent again, so a value left out here keeps its old value.
        mPayInfo.putAll(payInfo);
        Log.d(TAG, "NorvofenInfo: " + mPayInfo.toString());

        // 是否弹充值确认框
        String isConfirm = PropertyUtil.getConfig(getAppContext(), "norvofen_showpayconfirm", "false");
        // The confirm dialog appears only when the config is exactly "true"; any other value pays
        // at once.
        if ("true".equals(isConfirm)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // Not cancelable, so the user must press a button; the cancel button does nothing, and
            // a declined purchase sends the listener no result.
            builder.setCancelable(false);
            builder.setTitle("提示");
            // MoneyAmount is read as cents: "600" becomes 6.0, shown as 花费￥6.00元 with the
            // two-decimal format.
            double amount = Double.parseDouble(mPayInfo.get("MoneyAmount")) / 100;
            builder.setMessage("花费￥" + new DecimalFormat("0.00").format(amount) + "元购买“" + mPayInfo.get("ProductName") + "”？");
            builder.setPositiveButton("购买", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    clickPay();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            builder.show();
        } else {
            clickPay();
        }
    }

    /**
     * 联运充值
     */
    public void pay(final Map<String, String> payInfo) {
        // Not final, unlike the String overload, so a subclass may replace this path; it runs on
        // the main thread the same way.
        if (!FAApk.isUiThread()) {
            FAApk.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    pay(payInfo);
                }
            });
            return;
        }
        // Same merge into the shared map as in pay(String), with the same rule that keys left out
        // keep earlier values.
        mPayInfo.putAll(payInfo);
        Log.d(TAG, "NorvofenInfo: " + mPayInfo.toString());

        // 是否弹充值确认框
        String isConfirm = PropertyUtil.getConfig(getAppContext(), "norvofen_showpayconfirm", "false");
        if ("true".equals(isConfirm)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            builder.setTitle("提示");
            // Same cents-to-yuan conversion: a MoneyAmount of "1999" shows as 19.99.
            double amount = Double.parseDouble(mPayInfo.get("MoneyAmount")) / 100;
            builder.setMessage("花费￥" + new DecimalFormat("0.00").format(amount) + "元购买“" + mPayInfo.get("ProductName") + "”？");
            builder.setPositiveButton("购买", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    clickPay();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            builder.show();
        } else {
            clickPay();
        }
    }

    /**
     * 联运账号登出
     */
    public final void logout() {
        // There is no thread hop here, so the subclass logout runs on whatever thread calls this;
        // 10 becomes 150, 11 becomes 151, and other codes send nothing.
        this.logout(new DefaultCallback() {
            @Override
            public void onCallback(int resultCode, String msgInfo, Object userdata) {
                switch (resultCode) {
                    case 10:
                        // 登出成功
                        listenerCallBack(150, msgInfo, null);
                        break;
                    case 11:
                        // 登出失败
                        listenerCallBack(151, msgInfo, null);
                        break;
                }
            }
        });
    }

    /**
     * 联运退出
     */
    public final void quit() {
        if (!FAApk.isUiThread()) {
            FAApk.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    quit();
                }
            });
            return;
        }
        // 30 becomes 130, 32 becomes 132, 33 becomes 133, and every other code becomes 131 (quit
        // failed).
        this.quit(new DefaultCallback() {
            @Override
            public void onCallback(int resultCode, String msgInfo, Object userdata) {
                switch (resultCode) {
                    case 30:
                        // 退出成功
                        listenerCallBack(130, msgInfo, null);
                        break;
                    case 32:
                        // 显示游戏退出UI
                        listenerCallBack(132, msgInfo, null);
                        break;
                    case 33:
                        // 退出取消
                        listenerCallBack(133, msgInfo, null);
                        break;
                    default:
                        // 退出失败
                        listenerCallBack(131, msgInfo, null);
                        break;
                }
            }
        });
    }

    /**
     * 设置通用参数，合并到支付信息中
     */
    public void setCommon(String json) {
        // Parsed with the same key list as pay, so common fields such as RoleId or LtJoyId are
        // later merged into every order.
        Map<String, String> payInfo = getPayInfo(json);
        mPayInfo.putAll(payInfo);
        Log.d(TAG, "NorvofenInfo: " + mPayInfo.toString());
        // This passes the shared map itself to the Map overload, which merges it into itself
        // without changing its content and logs it again; an override of setCommon(Map) gets the
        // whole map.
        setCommon(getNorvofenInfo());
    }

    public void setCommon(Map<String, String> payInfo) {
        // Also the end point of the String overload; both overloads write into the map that
        // getNorvofenInfo returns.
        mPayInfo.putAll(payInfo);
        Log.d(TAG, "NorvofenInfo: " + mPayInfo.toString());
    }

    /**
     * 打印日志
     */
    public void printLog(String msg) {
        // Gated on the static Norvofen.ShowLog flag rather than isDebug, so the two settings are
        // separate.
        if (Norvofen.ShowLog) {
            Log.d(TAG, msg);
        }
    }

    /**
     * 打印Toast
     * @param msg - 打印信息
     * @param len - 时长(0短时长, 1长时长)
     */
    public final void printToast(String msg, final int len) {
        // Before onCreate or init has stored an activity, toasts are dropped without a message,
        // and so is a null or empty msg.
        if (mActivity == null) {
            return;
        }
        if (msg == null || "".equals(msg)) {
            return;
        }
        // Off the UI thread, the toast is re-posted with the same message and length to the main
        // handler.
        if (!FAApk.isUiThread()) {
            FAApk.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    printToast(msg, len);
                }
            });
            return;
        }
        // len goes straight in as the Toast duration, so callers should pass Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        Toast.makeText(mActivity, msg, len).show();
    }

    public final void printToast(String msg) {
        this.printToast(msg, Toast.LENGTH_LONG);
    }

    /**
     * 发消息给客户端游戏
     */
    public void listenerCallBack(int resultCode, String msgInfo, String userData) {
        // The JSON is built by joining strings: userData is put in as is and must already be JSON
        // text, with null or "" becoming {}; msgInfo is placed between the quotes unchanged, so
        // the output is valid JSON only when msgInfo needs no escaping. Example: code 150, info
        // 注销成功, data null gives {"code":150,"info":"注销成功","data":{}}.
        if (mListener != null) {
            String tmpData = userData;
            if (userData == null || userData.equals(""))
                tmpData = "{}";

            StringBuffer sb = new StringBuffer();
            sb.append("{");
            sb.append("\"code\":");
            sb.append(resultCode);
            sb.append(",");
            sb.append("\"info\":");
            sb.append("\"");
            sb.append(msgInfo);
            sb.append("\"");
            sb.append(",");
            sb.append("\"data\":");
            sb.append(tmpData);
            sb.append("}");

            mListener.onCallBack(sb.toString());
        }
    }

    /**
     * 构建充值信息
     */
    public Map<String, String> getPayInfo(String json) {
        // Only the keys listed below are copied; any other key in json is ignored. If json doesn't
        // parse, the exception is printed and the empty map is returned.
        Map<String, String> result = new HashMap<String, String>();
        try {
            JSONObject jo = new JSONObject(json);
            setData(result, jo, "LtJoyId");
            setData(result, jo, "LtAppId");
            setData(result, jo, "LtInstantId");
            setData(result, jo, "LtInstantAlias");
            setData(result, jo, "LtReserve");
            setData(result, jo, "AppName");
            setData(result, jo, "RoleId");
            setData(result, jo, "RoleName");
            setData(result, jo, "RoleLevel");
            setData(result, jo, "RoleFighting");
            setData(result, jo, "RoleVipLevel");
            setData(result, jo, "RoleBalance");
            setData(result, jo, "RolePartyName");
            setData(result, jo, "ProductId");
            setData(result, jo, "ProductName");
            setData(result, jo, "ProductIcon");
            setData(result, jo, "ProductDescript");
            setData(result, jo, "MoneyAmount");
            setData(result, jo, "AppExt1");
            setData(result, jo, "AppExt2");

            // CP扩展数据
            setData(result, jo, "roleCTime");
            setData(result, jo, "sceneType");
            setData(result, jo, "professionId");
            setData(result, jo, "profession");
            setData(result, jo, "gender");
            setData(result, jo, "RolePartyId");
            setData(result, jo, "partyId");
            setData(result, jo, "partyName");
            setData(result, jo, "friendlist");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private void setData(Map<String, String> result, JSONObject jo, String key) {
        // getString turns non-string values into text, so {"MoneyAmount":600} stores "600". Empty
        // strings are skipped, which keeps a later putAll from blanking a value stored earlier.
        if (jo.has(key)) {
            try {
                String value = jo.getString(key);
                if (value != null && !"".equals(value)) {
                    result.put(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 发送消息给Unity
     */
    private void sendMessageToUnity(String gameObject, String methodName, String message) {
        // An empty or null methodName logs and returns without sending. Any exception from
        // UnitySendMessage is logged and swallowed, so callers never see a failure.
        try {
            if (methodName == null || "".equals(methodName)) {
                Log.i(TAG, "callbackName is null");
                return;
            }
            Log.i(TAG, "send msg to " + methodName + " and message is " + message);
            // 参数1表示Unity的GameObject的名字
            // 参数2表示要执行的回调函数
            // 参数3表示回调函数的参数，字符串类型
            UnityPlayer.UnitySendMessage(gameObject, methodName, message);
            Log.i(TAG, "send finish ");
        } catch (Exception e) {
            Log.i(TAG, "send error " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 联运点击充值
     */
    public void clickPay() {
        // The order chain starts on a pool thread, so createLtOrder, platformPay and the listener
        // messages they cause may run off the UI thread.
        FJThread.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                createLtOrder(new DefaultCallback() {
                    private void successHandler() {
                        platformPay(new DefaultCallback() {
                            @Override
                            public void onCallback(int resultCode, String msgInfo, Object userdata) {
                                // 20 becomes 140, 22 becomes 142, 23 becomes 143, and any other
                                // code becomes 141. These match the order-stage codes below, so
                                // the game can't tell an order failure from a payment failure.
                                switch (resultCode) {
                                    case 20:
                                        // 充值成功
                                        listenerCallBack(140, msgInfo, null);
                                        break;
                                    case 23:
                                        listenerCallBack(143, msgInfo, null);
                                        break;
                                    case 22:
                                        // 充值取消
                                        listenerCallBack(142, msgInfo, null);
                                        break;
                                    default:
                                        listenerCallBack(141, msgInfo, null);
                                        break;
                                }
                            }
                        });
                    }

                    @Override
                    public void onCallback(int resultCode, String msgInfo, Object userdata) {
                        // Only code 10 goes on to platformPay; 11 becomes 141, 12 becomes 142, and
                        // any other code ends the purchase with no listener message.
                        switch (resultCode) {
                            case 10:
                                successHandler();
                                break;
                            case 11:
                                // 下单失败
                                listenerCallBack(141, msgInfo, null);
                                break;
                            case 12:
                                // 下单取消
                                listenerCallBack(142, msgInfo, null);
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        });
    }

    /**
     * 联运账号切换
     */
    public final void platformAccountSwitch(String msgInfo) {
        // Sends code 120 straight to the listener with msgInfo and empty data; no thread hop or
        // SDK call is involved.
        Log.d(TAG, "platformAccountSwitch()");
        listenerCallBack(120, msgInfo, null);
    }
}
