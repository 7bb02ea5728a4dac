/*
 * Adapts a channel login/payment SDK to the Norvofen adapter interface. init reads config, fills
 * in the server URL templates, registers the init and exit notifiers and starts the channel SDK.
 * platformLogin, and the bind flow in platformBindExt, get a channel UserInfo, run the optional
 * real-name lookup and cache the user in quickUser. ltuserLogin or ltuserLoginBindExt then consume
 * that cached user and post it to the account server on a worker thread. pay makes a server order
 * on a worker thread and then opens the channel payment. Callbacks use numeric result codes: 10
 * success, 11 failure, 12 cancel.
 */
package com.norvofen.union.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.solrolin.netgame.arpg.netsdk.BaseCallBack;
import com.solrolin.netgame.arpg.netsdk.Extend;
import com.solrolin.netgame.arpg.netsdk.FuncType;
import com.solrolin.netgame.arpg.netsdk.Payment;
import com.solrolin.netgame.arpg.netsdk.Platform;
import com.solrolin.netgame.arpg.netsdk.Sdk;
import com.solrolin.netgame.arpg.netsdk.User;
import com.solrolin.netgame.arpg.netsdk.entity.GameRoleInfo;
import com.solrolin.netgame.arpg.netsdk.entity.OrderInfo;
import com.solrolin.netgame.arpg.netsdk.entity.UserInfo;
import com.solrolin.netgame.arpg.netsdk.notifier.ExitNotifier;
import com.solrolin.netgame.arpg.netsdk.notifier.InitNotifier;
import com.solrolin.netgame.arpg.netsdk.notifier.LoginNotifier;
import com.solrolin.netgame.arpg.netsdk.notifier.LogoutNotifier;
import com.solrolin.netgame.arpg.netsdk.notifier.PayNotifier;
import com.solrolin.netgame.arpg.netsdk.notifier.SwitchAccountNotifier;
import com.solrolin.netgame.arpg.netsdk.utility.AppConfig;
import com.norvofen.union.Norvofen;
import com.norvofen.union.NorvofenKey;
import com.norvofen.union.common.DefaultCallback;
import com.norvofen.union.extend.util.FAApk;
import com.norvofen.union.extend.util.FJHttp;
import com.norvofen.union.extend.util.FJThread;
import com.norvofen.union.extend.util.security.MD5;
import com.norvofen.union.extend.view.WaitDialog;
import com.norvofen.union.util.PropertyUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps shared state between calls: initSuccess gates login and bind, quickUser carries the
 * channel account from the login step to the server step, and quickUserAge carries the real-name
 * age into the request and result JSON.
 */
public class NorvofenQuick extends NorvofenAdapter {

    /**
     * Set only by the init notifiers (the one in init or the retry one in platformLogin), so it
     * turns true asynchronously after Sdk.init returns.
     */
    private boolean initSuccess = false;
    /**
     * -1 means no age is known; it is reset to -1 whenever the real-name step returns no data or
     * reports failure.
     */
    int quickUserAge = -1;

    /**
     * Returns the channel id sent in login, bind and order requests. Only when config use_humesdk
     * is exactly "true" does it try the reflective getChannel(Context) call, and any of the four
     * caught reflection failures falls back to getLtChannelId.
     */
    public String getChannelIdWithHumeSDKCheck(){
        // Any other config value, including a missing key (default "false"), skips reflection
        // entirely.
        String useHumeSdk = PropertyUtil.getConfig(getActivity(), "use_humesdk", "false");
        if(!useHumeSdk.equals("true")){
            return getLtChannelId();
        }
        try {
            Class<?> humeSdk = Class.forName("com.bytedance.hume.readapk.HumeSDK");
            Method getChannel = humeSdk.getMethod("getChannel", Context.class);
            // Static method, so invoke gets a null receiver; the result is cast straight to
            // String.
            return (String)getChannel.invoke(null,getActivity());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return getLtChannelId();
    }

    @Override
    public void init(final DefaultCallback callback) {

        WaitDialog.getInstance().create();

        // The uc_host value from AppConfig wins; the ucHost property is used only when that value
        // is blank after trimming.
        String host = AppConfig.getInstance().getConfigValue("uc_host").trim();
        if (host.isEmpty()) {
            host = PropertyUtil.getConfig(getActivity(), "ucHost", "http://netuser.example");
        }

        // Fills the %s in each static template with the host, e.g. host H turns
        // "%s/user/platlogin" into "H/user/platlogin". Since the fields are static and
        // overwritten, a second init formats a string that no longer has %s, and String.format
        // returns it unchanged.
        NORVOFEN_LOGIN_URL = String.format(NORVOFEN_LOGIN_URL, host);
        NORVOFEN_BIND_URL = String.format(NORVOFEN_BIND_URL, host);
        NORVOFEN_ORDER_URL = String.format(NORVOFEN_ORDER_URL, host);

        {
            try {
                // Credentials come first from AppConfig. Any exception there is swallowed so the
                // property-file fallback below can still apply.
                productCode = AppConfig.getInstance().getProductCode();
                productKey = AppConfig.getInstance().getProductKey();
            } catch (Exception e) {

            }
            // If either value is empty, both are replaced from the properties, so code and key
            // always come from the same source.
            if (TextUtils.isEmpty(productCode) || TextUtils.isEmpty(productKey)) {
                productCode = PropertyUtil.getConfig(getActivity(), "productCode", "");
                productKey = PropertyUtil.getConfig(getActivity(), "productKey", "");
            }
            // Needs productCode and productKey to be set first, which is why it runs after the
            // fallback above.
            versionNum = getVersionNum();

            // Each flag is true only for the exact string "1". useSwitchAccountLogin is the only
            // one that defaults to on.
            useSwitchAccount = PropertyUtil.getConfig(getActivity(), "useSwitchAccount", "0").equals("1");
            useSwitchAccountLogin = PropertyUtil.getConfig(getActivity(), "useSwitchAccountLogin", "1").equals("1");
            skipExtFunction105 = PropertyUtil.getConfig(getActivity(), "skipExtFunction105", "0").equals("1");
            exitCallTopGlobal = PropertyUtil.getConfig(getActivity(), "exitCallTopGlobal", "0").equals("1");
            dynamicGoodsList = PropertyUtil.getConfig(getActivity(), "dynamicGoodsList", "0").equals("1");
        }

        Sdk.getInstance().onCreate(getActivity());
        Platform.getInstance().setIsLandScape(isLandScape());
        Platform.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                callback.onCallback(10, "初始化成功", null);
                initSuccess = true;
                // The goods-list refresh runs only in the "9999" mode with dynamicGoodsList on. It
                // does network I/O, so it goes to the cached pool, not the init callback thread.
                if (versionNum.equals("9999") && dynamicGoodsList) {
                    FJThread.getCachedPool().execute(() -> tryUpdateGoodsList());
                }
            }

            @Override
            public void onFailed(String msg, String extra) {
                callback.onCallback(11, msg, null);
                initSuccess = false;
            }
        });
        // With this flag on, a successful channel exit finishes the activity and kills the
        // process, and quit does not register its own notifier that reports 30/31.
        if (exitCallTopGlobal) {
            Platform.getInstance().setExitNotifier(new ExitNotifier() {
                @Override
                public void onSuccess() {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    android.os.Process.killProcess(android.os.Process.myPid());
                }

                @Override
                public void onFailed(String error, String extra) {

                }
            });
        }
        // Notifiers are registered before Sdk.init so the init result cannot arrive before a
        // listener exists.
        Sdk.getInstance().init(getActivity(), productCode, productKey);
        // Optional resumeOnInit=1 sends an extra onResume to the SDK right after init.
        if (PropertyUtil.getConfig(getActivity(), "resumeOnInit", "0").equals("1")) {
            Sdk.getInstance().onResume(getActivity());
        }
    }

    @Override
    public void onStart() {
        // Each lifecycle hook calls the base adapter first and then forwards the same event to the
        // channel SDK with the current activity.
        super.onStart();
        Sdk.getInstance().onStart(getActivity());
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Sdk.getInstance().onRestart(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        Sdk.getInstance().onPause(getActivity());
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        Sdk.getInstance().onResume(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        Sdk.getInstance().onStop(getActivity());
    }

    @Override
    public void onDestroy() {
        // Unlike the other hooks, destroy tells the SDK first and calls super afterwards.
        Sdk.getInstance().onDestroy(getActivity());
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Sdk.getInstance().onActivityResult(getActivity(), requestCode, resultCode, data);
    }

    /**
     * Filled by the login or switch-account notifiers and cleared by logout. ltuserLogin and
     * ltuserLoginBindExt set it back to null, so each channel login backs one server request.
     */
    UserInfo quickUser = null;

    @Override
    public void platformLogin(final DefaultCallback callback) {
        // Before init succeeds, the caller gets 11 at once. With reInitFromLogin=1, init is
        // retried with a notifier that only updates initSuccess and calls nothing back, so the
        // caller has to call login again.
        if (!initSuccess) {
            callback.onCallback(11, "未初始化", null);
            if (PropertyUtil.getConfig(getActivity(), "reInitFromLogin", "0").equals("1")) {
                Platform.getInstance().setInitNotifier(new InitNotifier() {
                    @Override
                    public void onSuccess() {
                        initSuccess = true;
                    }

                    @Override
                    public void onFailed(String msg, String extra) {
                        initSuccess = false;
                    }
                });
                Sdk.getInstance().init(getActivity(), productCode, productKey);
            }
            return;
        }

        // A successful channel account switch stores the new user and reports an account change
        // through platformAccountSwitch. A channel logout clears the user and reports the same
        // way.
        Platform.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                quickUser = userInfo;
                platformAccountSwitch("切换用户成功");
            }

            @Override
            public void onFailed(String error, String extra) {
                printLog(error);
            }

            @Override
            public void onCancel() {

            }
        });

        Platform.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                quickUser = null;
                platformAccountSwitch("切换用户成功");
            }

            @Override
            public void onFailed(String error, String extra) {
                printLog(error);
            }
        });

        Platform.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onCancel() {
                callback.onCallback(12, "渠道登录取消", null);
            }

            @Override
            public void onFailed(String error, String errorCode) {
                callback.onCallback(11, "渠道登录失败", null);
            }

            // A null UserInfo counts as a failure even on the success path.
            @Override
            public void onSuccess(UserInfo userInfo) {
                if (userInfo != null) {
                    quickUser = userInfo;
                    quickLoginSuc(callback);
                } else {
                    callback.onCallback(11, "渠道登录失败", null);
                }
            }
        });
        if (quickUser != null) {
            quickLoginSuc(callback);
        } else {
            User.getInstance().login(getActivity());
        }
    }

    /**
     * Turns the real-name result into the login result. Code 11 from verifyRealName (not supported
     * or lookup failed) still counts as a successful login with age -1. Only a JSON result whose
     * resumeGame is false ends in 11. For example, {"age":15,"resumeGame":false} sets quickUserAge
     * to 15 and reports 11, while {"age":20,"resumeGame":true} reports 10.
     */
    private void quickLoginSuc(final DefaultCallback callback) {
        verifyRealName(new DefaultCallback() {
            @Override
            public void onCallback(int code, String msg, Object obj) {
                switch (code) {
                    case 10:
                        String content = (String) obj;
                        // An empty content string means no real-name data, and it is handled the
                        // same way as the case 11 branch below.
                        if (content.length() == 0) {
                            quickUserAge = -1;
                            callback.onCallback(10, "渠道登录成功", null);
                        } else {
                            try {
                                JSONObject object = new JSONObject(content);
                                quickUserAge = object.optInt("age", -1);
                                // optBoolean returns false when the key is missing, so JSON
                                // without resumeGame blocks login.
                                boolean resumeGame = object.optBoolean("resumeGame");
                                String tmpMsg = "渠道登录成功";
                                boolean canLogin = true;
                                if (!resumeGame) {
                                    canLogin = false;
                                    tmpMsg = "渠道登录成功 ResumeGame==false 实名认证失败之后不可以继续游戏";
                                }
                                if (canLogin) {
                                    callback.onCallback(10, tmpMsg, null);
                                } else {
                                    callback.onCallback(11, tmpMsg, null);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 11:
                        quickUserAge = -1;
                        callback.onCallback(10, "渠道登录成功", null);
                        break;
                }
            }
        });
    }

    /**
     * Asks the channel for its real-name record and answers through callback: 10 with a JSON
     * string holding only age and resumeGame, or 11 with an empty string. The callback's obj is
     * always a String, which quickLoginSuc and the bind flow rely on when they cast it.
     */
    private void verifyRealName(DefaultCallback callback) {
        // The skipExtFunction105 flag turns the lookup off even on channels that support it.
        if (skipExtFunction105 || !Extend.getInstance().isFunctionSupported(FuncType.REAL_NAME_REGISTER)) {
            printLog("渠道不支持实名");
            callback.onCallback(11, "CHANNEL_REAL_NAME", "");
            return;
        }
        Extend.getInstance().callFunctionWithParamsCallBack(getActivity(), FuncType.REAL_NAME_REGISTER, new BaseCallBack() {
            @Override
            public void onSuccess(Object... args) {
                if (args == null || args.length <= 0) {
                    printLog("获取渠道实名信息失败 onSuccess");
                    callback.onCallback(11, "CHANNEL_REAL_NAME", "");
                } else {
                    // The first argument must be a JSONObject. Both age and resumeGame are read
                    // with the strict getters, so a missing or mistyped key goes to the
                    // JSONException branch and reports 11.
                    JSONObject object = (JSONObject) args[0];
                    printLog(object.toString());
                    try {
                        int age = object.getInt("age");
                        boolean resumeGame = object.getBoolean("resumeGame");
                        JSONObject res = new JSONObject();
                        res.put("age", age);
                        res.put("resumeGame", resumeGame);
                        printLog("获取渠道实名信息成功 onSuccess");
                        callback.onCallback(10, "CHANNEL_REAL_NAME", res.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        printLog("获取渠道实名信息失败 onSuccess");
                        callback.onCallback(11, "CHANNEL_REAL_NAME", "");
                    }
                }
            }

            @Override
            public void onFailed(Object... args) {
                printLog("获取渠道实名信息失败 onFailed");
                callback.onCallback(11, "CHANNEL_REAL_NAME", "");
            }
        });
    }

    /**
     * Filled by init from AppConfig or the properties. They are used in the login, bind and order
     * requests, and productCode is also used in the payment extras.
     */
    String productCode;
    String productKey;
    /**
     * "9999" switches on the URL suffix in all three server requests and allows the goods-list
     * refresh in init.
     */
    String versionNum = "1";
    boolean useSwitchAccount = false;
    boolean useSwitchAccountLogin = true;
    boolean skipExtFunction105 = false;

    boolean exitCallTopGlobal = false;
    boolean dynamicGoodsList = false;

    /**
     * Strips every '0' from productCode, takes the lowercase MD5 hex of the rest, and returns
     * "9999" when that hex starts with productKey, otherwise "1". For example, productCode "1020"
     * is hashed as "12".
     */
    private String getVersionNum() {
        String productCodeMD5 = MD5.encrypt(productCode.replaceAll("0", "").trim()).toLowerCase();
        if (productCodeMD5.startsWith(productKey)) {
            return "9999";
        }
        return "1";
    }

    @Override
    public void ltuserLogin(final DefaultCallback callback) {

        if (quickUser == null) {
            callback.onCallback(11, "登录失败", "User is null");
            return;
        }

        String quickUID = quickUser.getUID();
        String quickUserName = quickUser.getUserName();
        String quickToken = quickUser.getToken();

        String quickChannelToken = quickUser.getChannelToken();

        quickUser = null;

        // A channel token with this prefix is not sent to the server. The text after the
        // 8-character prefix is Base64-decoded as UTF-8 JSON and wrapped in a status-1 result
        // shaped like a server reply, all on the calling thread.
        if (quickChannelToken != null && quickChannelToken.startsWith("JOYPASS_")) {
            try {
                JSONObject result = new JSONObject();
                result.put("status", 1);
                result.put("msg", "登录成功");
                String mock = new String(Base64.decode(quickChannelToken.substring(8), Base64.DEFAULT), "UTF-8");
                result.put("content", new JSONObject(mock));
                callback.onCallback(10, "登录成功", result);
            } catch (Exception e) {
                e.printStackTrace();
                callback.onCallback(11, "登录失败", e.getMessage());
            }
            return;
        }

        // The request blocks, so it runs on the cached pool. The wait dialog is shown here and
        // always hidden in the finally block.
        FJThread.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    WaitDialog.getInstance().show(getActivity(), false);

                    JSONObject plat_data = new JSONObject();
                    plat_data.put("version", versionNum);
                    plat_data.put("sdkVersion", "v2.7.4");
                    plat_data.put("ProductCode", productCode);
                    plat_data.put("UserID", quickUID);
                    plat_data.put("UserName", quickUserName);
                    plat_data.put("Channel", Extend.getInstance().getChannelType());
                    plat_data.put("PChannel", Extend.getInstance().getParentChannelType());
                    plat_data.put("Token", quickToken);
                    // The age comes from the real-name step, so that step has to finish before
                    // this call.
                    plat_data.put("age", quickUserAge);


                    Map<String, String> requestMap = new HashMap<String, String>();
                    requestMap.put("app_id", getLtAppId());
                    requestMap.put("channel_id", getChannelIdWithHumeSDKCheck());
                    requestMap.put("uuid", Norvofen.getInstance().getUuid());
                    requestMap.put("plat_type", getAccessPlatform());
                    requestMap.put("plat_data", plat_data.toString());

                    // With version "9999", the suffix is added to the already formatted login URL.
                    String loginUrl = NORVOFEN_LOGIN_URL + (versionNum.equals("9999") ? "joynetqk" : "");

                    String userData = FJHttp.request(loginUrl, requestMap, "post");

                    printLog("ltuserLogin() ->> request:" + requestMap.toString());
                    printLog("ltuserLogin() ->> userData:" + userData);
                    printLog("登录请求 ->> " + loginUrl + "?" + FJHttp.parseMap(requestMap, "UTF-8"));

                    JSONObject resJson = new JSONObject(userData);
                    int status = resJson.getInt("status");
                    // Any status other than 1 is a failure, and the raw reply is only logged. A
                    // reply that is not JSON or has no status throws and reaches the catch, which
                    // reports 11 with the exception message.
                    if (status != 1) {
                        printLog("ltUserLogin - 登录失败 -> " + userData);
                        callback.onCallback(11, "ltUserLogin - 登录失败", null);
                        return;
                    }
                    // Copies the channel age into the response content. A response without a
                    // content object throws here and so fails as well.
                    resJson.getJSONObject("content").put("channel_age", quickUserAge);
                    resJson.remove("platform_data");
                    callback.onCallback(10, "登录成功", resJson);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onCallback(11, "登录失败", e.getMessage());
                } finally {
                    WaitDialog.getInstance().hide();
                }
            }
        });
    }

    /**
     * Cached API server list. It is filled only on the first call while the list is empty, and
     * later calls reuse it.
     */
    private List<String> serverUrls = new ArrayList<>();

    /**
     * Fetches per-channel config values from the API servers and stores them in AppConfig with
     * Base64-encoded keys and values. It runs on a worker thread from the init success path.
     */
    private void tryUpdateGoodsList() {
        try {
            if (serverUrls.isEmpty()) {
                serverUrls.addAll(AppConfig.getInstance().getAPIServers());
                String config = AppConfig.getInstance().getServerIPConfigURL();
                if (!TextUtils.isEmpty(config) && config.startsWith("http")) {
                    // Builds the per-product server list URL as config + "/" + productCode + "-" +
                    // channelType + ".html". That file holds a JSON array of extra server base
                    // URLs.
                    config = config + "/" + AppConfig.getInstance().getProductCode() + "-" + AppConfig.getInstance().getChannelType() + ".html";
                    try {
                        String json = FJHttp.request(config, "", "get");
                        if (json.length() > 0) {
                            JSONArray jsonArray = new JSONArray(json);
                            // Going backwards and inserting each at index 0 puts the fetched
                            // servers ahead of the AppConfig servers in their original order. For
                            // example, ["a","b"] ahead of [c] gives [a, b, c].
                            for (int i = jsonArray.length() - 1; i >= 0; --i) {
                                serverUrls.add(0, jsonArray.getString(i));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            boolean success = false;
            // At most three passes over the server list. Both loops stop at the first server whose
            // request and JSON parse finish without an exception.
            for (int i = 3; i > 0; --i) {
                for (int j = 0; j < serverUrls.size(); ++j) {
                    if (success) {
                        break;
                    }
                    try {
                        String url = serverUrls.get(j);

                        // Uses the same zero-stripped product code as getVersionNum.
                        String identity = productCode.replaceAll("0", "").trim();
                        url = url + "/config/goods/game/" + identity + "/channel/" + AppConfig.getInstance().getChannelType();

                        String result = FJHttp.request(url, "", "get");
                        JSONObject object = new JSONObject(result);
                        int ret = object.optInt("ret", 0);
                        boolean res = object.optBoolean("result", false);
                        // Data is applied only when ret is 200, result is true and data is a JSON
                        // object. Any reply that parses as JSON still sets success and stops
                        // further attempts, even when these checks fail.
                        if (ret == 200 && res && object.has("data") && object.get("data") instanceof JSONObject) {
                            final String finalData = object.getJSONObject("data").toString();
                            // AppConfig is written on the UI thread. The data is passed as a
                            // string and parsed again there.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONObject data = new JSONObject(finalData);
                                        final Iterator<String> iterator = data.keys();
                                        while (iterator.hasNext()) {
                                            String key = iterator.next();
                                            String value = data.optString(key, "");
                                            // Both key and value are stored Base64-encoded with
                                            // NO_WRAP, so no line breaks are added.
                                            AppConfig.getInstance().addConfigValue(Base64.encodeToString(key.getBytes(), Base64.NO_WRAP), Base64.encodeToString(value.getBytes(), Base64.NO_WRAP));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                        success = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (success) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every bind result reaches the caller with msg "VISITOR_BIND" and the result JSON as a string
     * in obj.
     */
    private void bindExtCallback(final DefaultCallback extCallback, int code, final JSONObject resultJson){
        extCallback.onCallback(code,"VISITOR_BIND",resultJson.toString());
    }

    /**
     * Wraps a plain message in the bind result format. Code 10 maps to status 0, 11 to -1 and 12
     * to -2; any other code adds no status field. A null or blank message becomes "".
     */
    private void bindExtCallback(final DefaultCallback extCallback, int code, String msg){
        try {
            if(msg == null){
                msg = "";
            }
            if(msg.trim().length() == 0){
                msg = "";
            }

            JSONObject resultJson = new JSONObject();
            switch (code){
                case 10:
                    resultJson.put("status",0);break;
                case 11:
                    resultJson.put("status",-1);break;
                case 12:
                    resultJson.put("status",-2);break;
            }
            resultJson.put("msg", msg);
            bindExtCallback(extCallback, code, resultJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Links the cached channel account to the visitor account given by joyId and joyToken, on a
     * worker thread. On success it returns both identities plus the channel age; on failure it
     * returns the server's msg, or a default text when msg is missing. It reads quickUser without
     * a null check, so callers run it only after a flow that has just set that field, and it
     * clears the field before the request.
     */
    private void ltuserLoginBindExt(final DefaultCallback extCallback, final JSONObject joyVisitorJson) {
        String quickUID = quickUser.getUID();
        String quickUserName = quickUser.getUserName();
        String quickToken = quickUser.getToken();

        quickUser = null;

        FJThread.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    WaitDialog.getInstance().show(getActivity(), false);

                    JSONObject plat_data = new JSONObject();
                    plat_data.put("version", versionNum);
                    plat_data.put("sdkVersion", "v2.7.1");
                    plat_data.put("ProductCode", productCode);
                    plat_data.put("UserID", quickUID);
                    plat_data.put("UserName", quickUserName);
                    plat_data.put("Token", quickToken);
                    plat_data.put("age", quickUserAge);


                    Map<String, String> requestMap = new HashMap<String, String>();
                    requestMap.put("app_id", getLtAppId());
                    requestMap.put("channel_id", getChannelIdWithHumeSDKCheck());
                    requestMap.put("uuid", Norvofen.getInstance().getUuid());
                    // The visitor's id and token are sent as lt_userid and lt_token. Missing keys
                    // are sent as empty strings.
                    requestMap.put("lt_userid", joyVisitorJson.optString("joyId", ""));   //传入Visitor的信息，
                    requestMap.put("lt_token", joyVisitorJson.optString("joyToken", ""));
                    requestMap.put("plat_type", getAccessPlatform());
                    requestMap.put("plat_uid", quickUID);
                    requestMap.put("plat_data", plat_data.toString());
                    // Binding language from the NORVOFEN_BINDING_LANG property, "zh" when unset.
                    requestMap.put("lang", PropertyUtil.getConfig(getAppContext(), "NORVOFEN_BINDING_LANG", "zh"));

                    // Same rule as the login URL: the suffix is added only in "9999" mode.
                    String bindingUrl = NORVOFEN_BIND_URL + (versionNum.equals("9999") ? "joynetqk" : "");

                    String userData = FJHttp.request(bindingUrl, requestMap, "post");

                    printLog("ltuserLogin() ->> request:" + requestMap.toString());
                    printLog("ltuserLogin() ->> userData:" + userData);
                    printLog("绑定请求 ->> " + bindingUrl + "?" + FJHttp.parseMap(requestMap, "UTF-8"));

                    JSONObject resJson = new JSONObject(userData);
                    int status = resJson.getInt("status");
                    // A status other than 1 ends the bind with 11. The server's own msg is
                    // preferred over the fixed text.
                    if (status != 1) {
                        printLog("ltUserLogin - 绑定失败 -> " + userData);
                        bindExtCallback(extCallback, 11, resJson.optString("msg","绑定失败！"));
                        return;
                    }

                    JSONObject resultJson = new JSONObject();
                    resultJson.put("joyId",joyVisitorJson.optString("joyId",""));
                    resultJson.put("joyToken",joyVisitorJson.optString("joyToken",""));

                    resultJson.put("platUserID",quickUID);
                    resultJson.put("platUserName",quickUserName);
                    resultJson.put("platToken",quickToken);
                    resultJson.put("platAge",quickUserAge);

                    bindExtCallback(extCallback, 10, resultJson);
                } catch (Exception e) {
                    e.printStackTrace();
                    bindExtCallback(extCallback, 11, e.getMessage());
                } finally {
                    WaitDialog.getInstance().hide();
                }
            }
        });
    }


    /**
     * The bind version of platformLogin: get the channel account, run the real-name step, then
     * call ltuserLoginBindExt. Every outcome goes through bindExtCallback. visitorJson must be a
     * JSON object with joyId and joyToken; malformed JSON reports 11 with the parse message.
     */
    private void platformBindExt(final DefaultCallback extCallback, String visitorJson) {
        if (!initSuccess) {
            bindExtCallback(extCallback, 11, "SDK未初始化");
            return;
        }

        try {

            final JSONObject joyVisitorJson = new JSONObject(visitorJson);//传入的ID和TOKEN

            //渠道登录成功
            final DefaultCallback quickLoginSucForBindExt = new DefaultCallback() {
                @Override
                public void onCallback(int subCode, String subMsg, Object extra) {
                    // Same rules as quickLoginSuc: no real-name data or a failed lookup proceeds
                    // with age -1, and only resumeGame false stops the bind with 11.
                    switch (subCode) {
                        case 10:  //后获取渠道真实姓名
                            String content = (String) extra;
                            if (content.length() == 0) {
                                quickUserAge = -1;
                                ltuserLoginBindExt(extCallback,joyVisitorJson);
                            } else {
                                try {
                                    JSONObject object = new JSONObject(content);
                                    quickUserAge = object.optInt("age", -1);
                                    boolean resumeGame = object.optBoolean("resumeGame");
                                    if (!resumeGame) {
                                        bindExtCallback(extCallback, 11,  "未实名用户不允许继续游戏，绑定失败！");
                                    } else {
                                        ltuserLoginBindExt(extCallback,joyVisitorJson);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    bindExtCallback(extCallback, 11,  e.getMessage());
                                }
                            }
                            break;
                        case 11:
                            quickUserAge = -1;
                            ltuserLoginBindExt(extCallback,joyVisitorJson);
                            break;
                    }
                }
            };

            // These notifiers only update quickUser. Unlike the ones in platformLogin, they don't
            // call platformAccountSwitch.
            Platform.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
                @Override
                public void onSuccess(UserInfo userInfo) {
                    quickUser = userInfo;
                }

                @Override
                public void onFailed(String error, String extra) {
                    printLog(error);
                }

                @Override
                public void onCancel() {

                }
            });

            Platform.getInstance().setLogoutNotifier(new LogoutNotifier() {
                @Override
                public void onSuccess() {
                    quickUser = null;
                }

                @Override
                public void onFailed(String error, String extra) {
                    printLog(error);
                }
            });

            Platform.getInstance().setLoginNotifier(new LoginNotifier() {
                @Override
                public void onCancel() {  //登录取消
                    bindExtCallback(extCallback, 12, "渠道登录取消");
                }

                @Override
                public void onFailed(String error, String errorCode) {
                    bindExtCallback(extCallback, 11, "渠道登录失败");
                }

                @Override
                public void onSuccess(UserInfo userInfo) { //登录成功
                    if (userInfo != null) {
                        quickUser = userInfo;
                        verifyRealName(quickLoginSucForBindExt);
                    } else {
                        bindExtCallback(extCallback, 11, "渠道登录失败");
                    }
                }
            });

            // A user cached from an earlier login or switch is bound right away without showing
            // the channel login.
            if (quickUser != null) {
                verifyRealName(quickLoginSucForBindExt);
            } else {
                User.getInstance().login(getActivity());
            }

        } catch (JSONException e) {
            e.printStackTrace();
            bindExtCallback(extCallback, 11, e.getMessage());
        }
    }

    /**
     * Templates with a %s for the host. init overwrites them with the formatted URLs, and every
     * request reads these fields afterwards.
     */
    public static String NORVOFEN_BIND_URL = "%s/user/platbinding";
    public static String NORVOFEN_LOGIN_URL = "%s/user/platlogin";
    public static String NORVOFEN_ORDER_URL = "%s/order/allplat";

    /**
     * The toolbar calls do nothing on channels that don't support the function.
     */
    @Override
    public void showToolbar() {
        if (Extend.getInstance().isFunctionSupported(FuncType.SHOW_TOOLBAR)) {
            Extend.getInstance().callFunction(getActivity(), FuncType.SHOW_TOOLBAR);
        }
    }

    @Override
    public void hideToolbar() {
        if (Extend.getInstance().isFunctionSupported(FuncType.HIDE_TOOLBAR)) {
            Extend.getInstance().callFunction(getActivity(), FuncType.HIDE_TOOLBAR);
        }
    }

    /**
     * Uses the channel's own account switch only when useSwitchAccount is on and the channel
     * supports it. Otherwise it logs out through Norvofen and, when useSwitchAccountLogin is on,
     * starts a new login at once.
     */
    @Override
    public void switchAccount() {
        if (useSwitchAccount && Extend.getInstance().isFunctionSupported(FuncType.SWITCH_ACCOUNT)) {
            Extend.getInstance().callFunction(getActivity(), FuncType.SWITCH_ACCOUNT);
            return;
        }
        Norvofen.getInstance().logout();
        if (useSwitchAccountLogin) {
            Norvofen.getInstance().login();
        }
    }

    @Override
    public void logout(final DefaultCallback callback) {
        User.getInstance().logout(getActivity());
    }

    @Override
    public void antiAddictionQuery(final DefaultCallback callback) {
        callback.onCallback(3, "", null);
    }

    @Override
    public void quit(final DefaultCallback callback) {
        if (!exitCallTopGlobal) {
            Platform.getInstance().setExitNotifier(new ExitNotifier() {
                @Override
                public void onSuccess() {//退出成功
                    callback.onCallback(30, "退出成功", null);
                }

                @Override
                public void onFailed(String error, String extra) {
                    callback.onCallback(31, "退出失败", null);
                }
            });
        }
        // If the channel shows its own exit dialog, the SDK exit is called directly. Otherwise a
        // local confirm dialog calls it only after the positive button; the negative button just
        // closes the dialog.
        if (Platform.getInstance().isShowExitDialog()) {
            Sdk.getInstance().exit(getActivity());
        } else {
            new AlertDialog.Builder(getActivity()).setTitle("退出").setMessage("是否退出游戏?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Sdk.getInstance().exit(getActivity());
                }
            }).setNegativeButton("取消", null).show();
        }
    }

    //支付的时候回用到
    long preOrderTime = 0;

    @Override
    public void createLtOrder(DefaultCallback callback) {

    }

    @Override
    public void pay(final Map<String, String> payInfo) {

        // Off the main thread, the call is posted to the main handler with the same payInfo and
        // this call returns.
        if (!FAApk.isUiThread()) {
            FAApk.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    pay(payInfo);
                }
            });
            return;
        }

        long time = System.currentTimeMillis();
        // Calls less than 3000 ms after the last accepted one are dropped with only a log line.
        // For example, calls at t=0 and t=2500 ms create one order, while a call at t=3200 ms goes
        // through. preOrderTime changes only for accepted calls.
        if (time - preOrderTime < 3000) {
            //创建订单中
            printLog("创建订单中，屏蔽连续创建订单");
            return;
        }

        // Merges the pay fields into the shared info map, where getRoleInfo reads server and role
        // values.
        getNorvofenInfo().putAll(payInfo);

        preOrderTime = time;

        FJThread.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                //开始创建订单
                createLtOrder(payInfo, new DefaultCallback() {
                    @Override
                    public void onCallback(int subCode, String subMsg, Object extra) {
                        // Order code 10 carries the payInfo map with LtOrderId added, and that map
                        // goes on to the channel payment. 11 maps to pay failed (141) and 12 to
                        // cancelled (142).
                        switch (subCode) {
                            case 10: //预备订单创建成功，继续调端订单
                                Map<String, String> payInfoSuc = (Map<String, String>) extra;
                                successHandler(payInfoSuc);
                                break;
                            case 11: //预备订单创建失败
                                listenerCallBack(141, subMsg, null);
                                break;
                            case 12:
                                listenerCallBack(142, subMsg, null);
                                break;
                        }
                    }

                    private void successHandler(Map<String, String> payInfo) {

                        platformPay(payInfo, new DefaultCallback() {
                            @Override
                            public void onCallback(int subCode, String subMsg, Object subExtra) {
                                // Translates channel payment codes to listener codes. 21 and any
                                // unknown code count as failure (141).
                                switch (subCode) {
                                    case 20: //支付成功
                                        listenerCallBack(140, subMsg, null);
                                        break;
                                    case 22: //支付取消
                                        listenerCallBack(142, subMsg, null);
                                        break;
                                    case 23:
                                        listenerCallBack(143, subMsg, null);
                                        break;
                                    case 21: //支付失败
                                    default:
                                        listenerCallBack(141, subMsg, null);
                                        break;
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Blocking request, called on a worker thread from pay. It answers 10 with payInfo, now
     * holding LtOrderId, or 11 on any exception or an empty orderId.
     */
    protected void createLtOrder(Map<String, String> payInfo, DefaultCallback callback) {
        try {
            WaitDialog.getInstance().show(getActivity(), false);

            JSONObject plat_data = new JSONObject();
            plat_data.put("version", versionNum);

            // MoneyAmount is taken in hundredths and sent as a float in whole units, e.g. "648"
            // becomes "6.48".
            float moneyFloat = Float.parseFloat(payInfo.get("MoneyAmount")) / 100.0F;
            String joyId = payInfo.get("LtJoyId");

            Map<String, String> requestMap = new HashMap<String, String>();
            requestMap.put("userid", joyId);
            requestMap.put("appId", getLtAppId());
            requestMap.put("channelId", getChannelIdWithHumeSDKCheck());
            requestMap.put("instantid", payInfo.get("LtInstantId"));
            requestMap.put("reserve", payInfo.get("LtReserve"));
            requestMap.put("plat_type", getAccessPlatform());
            requestMap.put("plat_data", plat_data.toString());
            requestMap.put("LtMoneyFloat", "" + moneyFloat);

            String orderUrl = NORVOFEN_ORDER_URL + (versionNum.equals("9999") ? "joynetqk" : "");

            String orderData = FJHttp.request(orderUrl, requestMap, "post");

            printLog("createLtOrder() ->> request:" + requestMap.toString());
            printLog("createLtOrder() ->> res:" + orderData);
            printLog("创建订单请求 ->> " + orderUrl + "?" + FJHttp.parseMap(requestMap, "UTF-8"));

            JSONObject resJson = new JSONObject(orderData);
            // orderId, gold_name and gold_rate are all required. A reply without any one of them
            // throws and reports 11; the last two are only logged.
            String orderId = resJson.getString("orderId");
            String goldName = resJson.getString("gold_name");
            String goldRate = resJson.getString("gold_rate");
            printLog("OrderId: " + orderId);
            printLog("gold_name(商品单位): " + goldName);
            printLog("gold_rate(兑换比例): " + goldRate);

            // Written into payInfo before the empty check, so the caller's map holds LtOrderId
            // even when the order fails.
            payInfo.put("LtOrderId", orderId);
            if (!orderId.isEmpty()) {
                callback.onCallback(10, "订单创建成功", payInfo);
                return;
            }
            callback.onCallback(11, "订单创建失败, ltOrderId=0", null);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onCallback(11, "订单创建失败", null);
        } finally {
            WaitDialog.getInstance().hide();
        }
    }

    @Override
    public void platformPay(DefaultCallback callback) {

    }

    @Override
    public void setCommon(Map<String, String> commonInfo) {
        try {
            super.setCommon(commonInfo);
            GameRoleInfo roleInfo = getRoleInfo();
            // The role counts as newly created only when sceneType equals the createRole scene
            // constant.
            boolean isCreate = getNorvofenInfo().get("sceneType").equals(NorvofenKey.SCENETYPE_360.createRole);

            User.getInstance().setGameRoleInfo(getActivity(), roleInfo, isCreate);
        } catch (Exception ex) {
            printLog("上传游戏角色信息异常：" + ex.toString());
        }
    }

    /**
     * Copies only the role keys that exist in the shared info map into a new GameRoleInfo.
     * RolePartyId and RolePartyName each fill two fields.
     */
    private GameRoleInfo getRoleInfo() {
        GameRoleInfo roleInfo = new GameRoleInfo();
        if (getNorvofenInfo().containsKey("LtInstantId")) {
            roleInfo.setServerID(getNorvofenInfo().get("LtInstantId"));
        }
        if (getNorvofenInfo().containsKey("LtInstantAlias")) {
            roleInfo.setServerName(getNorvofenInfo().get("LtInstantAlias"));
        }

        if (getNorvofenInfo().containsKey("RoleName")) {
            roleInfo.setGameRoleName(getNorvofenInfo().get("RoleName"));
        }
        if (getNorvofenInfo().containsKey("RoleId")) {
            roleInfo.setGameRoleID(getNorvofenInfo().get("RoleId"));
        }
        if (getNorvofenInfo().containsKey("RoleLevel")) {
            roleInfo.setGameUserLevel(getNorvofenInfo().get("RoleLevel"));
        }
        if (getNorvofenInfo().containsKey("RoleVipLevel")) {
            roleInfo.setVipLevel(getNorvofenInfo().get("RoleVipLevel"));
        }
        if (getNorvofenInfo().containsKey("RoleBalance")) {
            roleInfo.setGameBalance(getNorvofenInfo().get("RoleBalance"));
        }
        if (getNorvofenInfo().containsKey("RolePartyName")) {
            roleInfo.setPartyName(getNorvofenInfo().get("RolePartyName"));
        }

        if (getNorvofenInfo().containsKey("RolePartyId")) {
            roleInfo.setPartyId(getNorvofenInfo().get("RolePartyId"));
        }

        if (getNorvofenInfo().containsKey("gender")) {
            roleInfo.setGameRoleGender(getNorvofenInfo().get("gender"));
        }

        if (getNorvofenInfo().containsKey("RoleFighting")) {
            roleInfo.setGameRolePower(getNorvofenInfo().get("RoleFighting"));
        }

        if (getNorvofenInfo().containsKey("RolePartyId")) {
            roleInfo.setPartyRoleId(getNorvofenInfo().get("RolePartyId"));
        }

        if (getNorvofenInfo().containsKey("RolePartyName")) {
            roleInfo.setPartyRoleName(getNorvofenInfo().get("RolePartyName"));
        }

        if (getNorvofenInfo().containsKey("professionId")) {
            roleInfo.setProfessionId(getNorvofenInfo().get("professionId"));
        }

        if (getNorvofenInfo().containsKey("profession")) {
            roleInfo.setProfession(getNorvofenInfo().get("profession"));
        }

        if (getNorvofenInfo().containsKey("friendlist")) {
            roleInfo.setFriendlist(getNorvofenInfo().get("friendlist"));
        }

        // Fixed fallback used when roleCTime is missing, not numeric, or not positive.
        long roleCreateTime = 1511349741118L;
        try {
            roleCreateTime = Long.parseLong(getNorvofenInfo().get("roleCTime"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (roleCreateTime <= 0) {
            roleCreateTime = 1511349741118L;
        }
        // Multiplies by 10 until the value has at least 13 digits, then divides by 1000 to get
        // seconds. For example, 1600000000 (10 digits) becomes 1600000000000 and then
        // "1600000000". A 13-digit millisecond value is only divided. A 14-digit value gives an
        // 11-digit string.
        while (roleCreateTime <= 999999999999L) { // 13 数字
            roleCreateTime *= 10L;
        }
        roleInfo.setRoleCreateTime(roleCreateTime / 1000 + "");// 10 数字
        return roleInfo;
    }

    /**
     * Registers the result notifier before starting the payment and reports 20 paid, 22 cancelled
     * or 21 failed. It is called from the order callback on the worker thread.
     */
    protected void platformPay(Map<String, String> payInfo, final DefaultCallback callback) {
        Platform.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String sdkOrderId, String cpOrderId, String extras) {
                printLog( "支付成功 sdkOrderID:" + sdkOrderId + ", cpOrderID:" + cpOrderId);
                callback.onCallback(20, "支付成功", null);
            }

            @Override
            public void onCancel(String orderId) {
                printLog("支付取消 cpOrderID:" + orderId);
                callback.onCallback(22, "支付取消", null);
            }

            @Override
            public void onFailed(String orderId, String error, String extras) {
                printLog("支付失败 cpOrderID:" + orderId + "\n" + error + "\n" + extras);
                callback.onCallback(21, "支付失败", null);
            }
        });

        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setCpOrderID(payInfo.get("LtOrderId"));
        orderInfo.setGoodsName(payInfo.get("ProductName"));

        // A forceProductDesc property replaces the game's ProductDescript for every order.
        String productDesc = PropertyUtil.getConfig(getActivity(), "forceProductDesc", payInfo.get("ProductDescript"));
        orderInfo.setGoodsDesc(productDesc);
        orderInfo.setCount(1);
        // MoneyAmount must parse as an int here and is converted to whole units, e.g. "600"
        // becomes 6.0.
        orderInfo.setAmount(Integer.parseInt(payInfo.get("MoneyAmount")) / 100.0);
        orderInfo.setGoodsID(payInfo.get("ProductId"));
        // The extras carry the server order id and the product code, joined with "_".
        orderInfo.setExtrasParams(payInfo.get("LtOrderId") + "_" + productCode);

        Payment.getInstance().pay(getActivity(), orderInfo, getRoleInfo());
    }

    @Override
    public void extension(final String order, final String ext, final DefaultCallback callback) {

        // Calls from other threads are re-posted to the UI thread with the same arguments.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    extension(order, ext, callback);
                }
            });
            return;
        }

        if (order.equals("VISITOR_BIND") || order.equals("ACCOUNT_BIND")){
            // For the bind commands with a null ext, nothing is started and the callback is never
            // invoked.
            if(ext != null){
                platformBindExt(callback, ext);
            }
        } else if (order.equals("REAL_NAME")) {
            verifyRealName(callback);

        } else {
            Extend.getInstance().callFunctionWithParamsCallBack(getActivity(), 9000000, new BaseCallBack() {
                @Override
                public void onSuccess(Object... args) {
                    // The first callback argument is returned as a string. Missing or null
                    // arguments are caught and give "", and the command name is echoed back as
                    // msg.
                    String res = "";
                    try {
                        res = args[0].toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callback.onCallback(10, order, res);
                }

                @Override
                public void onFailed(Object... args) {
                    String res = "";
                    try {
                        res = args[0].toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callback.onCallback(11, order, res);
                }
            }, order, ext);
        }
    }

    /**
     * Only an Activity context can get a device id from the channel; any other context gets null.
     */
    public static String getQuickUuid(Context context) {
        if (context instanceof Activity) {
            return Extend.getInstance().getDeviceID((Activity) context);
        }
        return null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Sdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Sdk.getInstance().onConfigurationChanged(newConfig);
    }
}
