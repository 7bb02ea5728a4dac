/*
 * Talks to the SDK server for init, login checks, payments, and role, scene and chat reports,
 * sending each one as an HTTP GET to the first configured API server. Every request runs on the
 * task dispatcher. Results the game waits for come back through notifiers posted to the main
 * looper, while report uploads only log their answers. A successful login stores the user as the
 * session; later pay and report calls fill an empty uid, user name or token from it, and reset
 * clears it. Calls made without a role fall back to the last role RoleInfoHelper saved.
 */
package com.solrolin.netgame.arpg.netsdk.net;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.solrolin.netgame.arpg.netsdk.entity.GameRoleInfo;
import com.solrolin.netgame.arpg.netsdk.entity.LevelNode;
import com.solrolin.netgame.arpg.netsdk.entity.OrderInfo;
import com.solrolin.netgame.arpg.netsdk.entity.UserInfo;
import com.solrolin.netgame.arpg.netsdk.notifier.LoginNotifier;
import com.solrolin.netgame.arpg.netsdk.notifier.PayNotifier;
import com.solrolin.netgame.arpg.netsdk.utility.AppConfig;
import com.solrolin.netgame.arpg.netsdk.utility.RoleInfoHelper;
import com.solrolin.netgame.arpg.netsdk.utility.TaskDispatcher;
import com.solrolin.netgame.arpg.netsdk.utility.http.HttpClient;
import com.solrolin.netgame.arpg.netsdk.utility.http.Parameter;
import com.solrolin.netgame.arpg.netsdk.utility.http.Request;
import com.solrolin.netgame.arpg.netsdk.utility.http.Response;

import org.json.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Client of the SDK server (/sdk/*, first entry of apiServers). Requests run on TaskDispatcher and
 * notifier callbacks are posted to the main thread.
 */
public class Connect {
    private static final String TAG = "BaseLib.Connect";

    /**
     * Built on the first getInstance call; the synchronized method keeps two threads from creating
     * two clients.
     */
    private static Connect instance = null;

    /**
     * Ten-second connect and read limits, so a silent server ends a request in roughly twenty
     * seconds at most, through the exception path.
     */
    private final HttpClient httpClient = new HttpClient.Builder()
            .connectTimeout(10000)
            .readTimeout(10000)
            .build();
    /**
     * Bound to the main looper, so every notifier callback runs on the UI thread, whichever worker
     * finished the request.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Cleared in the finally block, so a later init can start once the current request ends.
     */
    private final AtomicBoolean initRunning = new AtomicBoolean(false);
    /**
     * Becomes true only for an answer with status 1; a failed or thrown init leaves it false, so
     * beforeLogin tries again.
     */
    private volatile boolean initSucceeded = false;
    // 当前会话: the user of the last successful login, cleared by reset().
    private volatile UserInfo session = null;

    private Connect() {
    }

    public static synchronized Connect getInstance() {
        if (instance == null) {
            instance = new Connect();
        }
        return instance;
    }

    /** /sdk/init; a second call while one is running is ignored. */
    public void init() {
        // The caller that wins compareAndSet holds the flag until its finally block runs; a losing
        // caller gets no callback and no result.
        if (!initRunning.compareAndSet(false, true)) {
            return;
        }
        TaskDispatcher.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AppConfig config = AppConfig.getInstance();
                    JSONObject answer = get("/sdk/init", new Parameter.Builder()
                            .addParameter("product_code", config.getProductCode())
                            .addParameter("channel_type", String.valueOf(config.getChannelType()))
                            .addParameter("sdk_version", config.getConfigValue("channelSdkVersion"))
                            .build());
                    // Any status other than 1 counts as failure, including a missing field, which
                    // optInt reads as 0.
                    initSucceeded = answer.optInt("status") == 1;
                    Log.d(TAG, "init " + (initSucceeded ? "succeeded" : "failed: " + answer.optString("msg")));
                } catch (Exception e) {
                    Log.e(TAG, "init error: " + e);
                } finally {
                    // Runs on both success and failure, so a thrown exception cannot leave init
                    // blocked for good.
                    initRunning.set(false);
                }
            }
        });
    }

    /** Runs before each login: retries init when it has not succeeded yet. */
    public void beforeLogin() {
        // Does not wait: the retried init runs in the background, so the login that follows may
        // start before it finishes.
        if (!initSucceeded) {
            init();
        }
    }

    /**
     * Checks the channel login with the SDK server. Success fills platformUid and isQGPay; a
     * failure reports the server code as trace "code=N".
     */
    public void login(Activity activity, final UserInfo userInfo, final LoginNotifier notifier) {
        // Even this early failure goes through a main-thread post, so the notifier is never called
        // synchronously from login.
        if (userInfo == null) {
            postLoginFailed(notifier, "用户信息为空", "");
            return;
        }
        TaskDispatcher.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AppConfig config = AppConfig.getInstance();
                    JSONObject answer = get("/sdk/login", new Parameter.Builder()
                            .addParameter("uid", userInfo.getUID())
                            .addParameter("uname", userInfo.getUserName())
                            .addParameter("token", userInfo.getToken())
                            .addParameter("product_code", config.getProductCode())
                            .addParameter("channel_type", String.valueOf(config.getChannelType()))
                            .build());
                    // For a failed check the trace is "code=" plus the server code; for example,
                    // code 1002 gives "code=1002", and a missing code gives an empty trace.
                    if (answer.optInt("status") != 1) {
                        String code = answer.optString("code", "");
                        postLoginFailed(notifier, answer.optString("msg"), code.isEmpty() ? "" : "code=" + code);
                        return;
                    }
                    // An answer without data still counts as success, and platform uid and the pay
                    // flag keep their earlier values.
                    JSONObject data = answer.optJSONObject("data");
                    if (data != null) {
                        userInfo.setPlatformUid(data.optString("platform_uid"));
                        userInfo.setIsQGPay(data.optInt("is_qg_pay") == 1);
                    }
                    // Set before the success post, so calls made from onSuccess already see the
                    // new session.
                    session = userInfo;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (notifier != null) {
                                notifier.onSuccess(userInfo);
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "login error: " + e);
                    // Network and parse errors report the exception message, or its toString when
                    // the message is null.
                    postLoginFailed(notifier, messageOf(e), "");
                }
            }
        });
    }

    /** Forgets the session after a logout. */
    public void reset() {
        session = null;
    }

    /**
     * 发起支付请求: /sdk/pay. Status 1 gives onSuccess(sdk order id, cp order id, extras); status 0
     * gives onFailed with the server's msg and trace.
     */
    public void requestPay(Activity activity, String uid, String platformUid, String userName,
                           String token, final OrderInfo order, GameRoleInfo roleInfo,
                           String payParams, final PayNotifier notifier) {
        // Computed before the null check, so the failure callback gets an empty order id instead
        // of null.
        final String cpOrderId = order == null || order.getCpOrderID() == null ? "" : order.getCpOrderID();
        if (order == null) {
            postPayFailed(notifier, cpOrderId, "订单信息为空", "");
            return;
        }
        // A role passed in takes priority, then the last saved role; with neither, the role fields
        // are sent empty.
        GameRoleInfo role = roleInfo != null ? roleInfo : RoleInfoHelper.getLastRole();
        // Values are read here on the calling thread, and only uid and token fall back to the
        // session; platform uid and user name are sent as given. BigDecimal.valueOf uses the
        // double's shortest decimal form, so 0.1 is sent as "0.1", not the long binary expansion.
        final Parameter parameter = new Parameter.Builder()
                .addParameter("uid", orSession(uid, true))
                .addParameter("platform_uid", platformUid)
                .addParameter("uname", userName)
                .addParameter("token", TextUtils.isEmpty(token) && session != null ? session.getToken() : token)
                .addParameter("cp_order_id", cpOrderId)
                .addParameter("goods_id", order.getGoodsID())
                .addParameter("goods_name", order.getGoodsName())
                .addParameter("goods_desc", order.getGoodsDesc())
                .addParameter("count", String.valueOf(order.getCount()))
                .addParameter("amount", BigDecimal.valueOf(order.getAmount()).toPlainString())
                .addParameter("price", BigDecimal.valueOf(order.getPrice()).toPlainString())
                .addParameter("extras", order.getExtrasParams())
                .addParameter("pay_params", payParams)
                .addParameter("role_id", role == null ? "" : role.getGameRoleID())
                .addParameter("role_name", role == null ? "" : role.getGameRoleName())
                .addParameter("server_id", role == null ? "" : role.getServerID())
                .build();
        TaskDispatcher.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject answer = get("/sdk/pay", parameter);
                    // A failure passes the server's trace field on, or an empty string when it is
                    // absent.
                    if (answer.optInt("status") != 1) {
                        postPayFailed(notifier, cpOrderId, answer.optString("msg"), answer.optString("trace", ""));
                        return;
                    }
                    JSONObject data = answer.optJSONObject("data");
                    // Missing data gives an empty order id and empty extras, yet the payment is
                    // still reported as a success.
                    final String sdkOrderId = data == null ? "" : data.optString("order_id");
                    final String extras = data == null ? "" : data.optString("extras");
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (notifier != null) {
                                notifier.onSuccess(sdkOrderId, cpOrderId, extras);
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "requestPay error: " + e);
                    postPayFailed(notifier, cpOrderId, messageOf(e), "");
                }
            }
        });
    }

    /** /sdk/role; the role is also kept for later calls made without one. */
    public void uploadRoleInfo(Activity activity, UserInfo userInfo, GameRoleInfo role) {
        // A null role is dropped silently: nothing is saved or sent.
        if (role == null) {
            return;
        }
        // Saved before the upload, so later pay, scene and chat calls without a role use this one
        // even if the upload fails.
        RoleInfoHelper.save(role);
        // An explicit user takes priority over the session; with neither, uid and token are sent
        // empty.
        UserInfo user = userInfo != null ? userInfo : session;
        upload("/sdk/role", new Parameter.Builder()
                .addParameter("uid", user == null ? "" : user.getUID())
                .addParameter("token", user == null ? "" : user.getToken())
                .addParameter("role_id", role.getGameRoleID())
                .addParameter("role_name", role.getGameRoleName())
                .addParameter("role_level", role.getGameUserLevel())
                .addParameter("server_id", role.getServerID())
                .addParameter("server_name", role.getServerName())
                .addParameter("vip_level", role.getVipLevel())
                .build(), null);
    }

    /** /sdk/scenario */
    public void uploadGameScenario(Context context, String uid, String username, GameRoleInfo role,
                                   String sceneName, LevelNode levelNode, String desc) {
        // Only the role id is sent; the role fallback works as in requestPay.
        GameRoleInfo current = role != null ? role : RoleInfoHelper.getLastRole();
        upload("/sdk/scenario", new Parameter.Builder()
                .addParameter("uid", orSession(uid, true))
                .addParameter("uname", orSession(username, false))
                .addParameter("role_id", current == null ? "" : current.getGameRoleID())
                .addParameter("scene", sceneName)
                .addParameter("desc", desc)
                .build(), null);
    }

    /** /sdk/chat; the server answers the message with long digit runs masked. */
    public void filterChat(Context context, String uid, String userName, GameRoleInfo role, String message) {
        GameRoleInfo current = role != null ? role : RoleInfoHelper.getLastRole();
        // The masked text reaches only the log, through upload's data key; nothing returns it to
        // the caller.
        upload("/sdk/chat", new Parameter.Builder()
                .addParameter("uid", orSession(uid, true))
                .addParameter("uname", orSession(userName, false))
                .addParameter("role_id", current == null ? "" : current.getGameRoleID())
                .addParameter("message", message)
                .build(), "message");
    }

    /** Sends in the background and logs the answer (and its data field dataKey, if given). */
    private void upload(final String path, final Parameter parameter, final String dataKey) {
        // Fire-and-forget: failures are logged and never reported to a caller.
        TaskDispatcher.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject answer = get(path, parameter);
                    Log.d(TAG, path + " answer: " + answer);
                    JSONObject data = answer.optJSONObject("data");
                    // The data field is logged only when dataKey is non-null and the answer has a
                    // data object.
                    if (dataKey != null && data != null) {
                        Log.d(TAG, path + " " + dataKey + ": " + data.optString(dataKey));
                    }
                } catch (Exception e) {
                    Log.e(TAG, path + " error: " + e);
                }
            }
        });
    }

    private JSONObject get(String path, Parameter parameter) throws Exception {
        // Only the first server is used; the other entries in the list are never tried.
        List<String> servers = AppConfig.getInstance().getAPIServers();
        if (servers.isEmpty()) {
            throw new IOException("apiServers is empty");
        }
        String server = servers.get(0);
        // One trailing slash is removed, so that, for example, "host/" joined with "/sdk/init"
        // becomes "host/sdk/init".
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        Request request = new Request.Builder().url(server + path).parameter(parameter).get().build();
        Response response = httpClient.newCall(request).execute();
        Log.d(TAG, path + " -> HTTP " + response.code());
        // The HTTP code is only logged here; callers judge success by the status field of the
        // parsed body.
        return response.asJsonObject();
    }

    /** The given uid/user name, or the session's when it is empty. */
    private String orSession(String value, boolean uid) {
        // Read once into a local, so a concurrent reset cannot null the session between the check
        // and the use.
        UserInfo user = session;
        // Null or empty values are replaced by the session's uid or user name; with no session,
        // the value comes back unchanged, possibly null.
        if (!TextUtils.isEmpty(value) || user == null) {
            return value;
        }
        return uid ? user.getUID() : user.getUserName();
    }

    private static String messageOf(Exception e) {
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }

    private void postLoginFailed(final LoginNotifier notifier, final String message, final String trace) {
        // Always posts, even with a null notifier; the null check runs later, on the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (notifier != null) {
                    notifier.onFailed(message, trace);
                }
            }
        });
    }

    private void postPayFailed(final PayNotifier notifier, final String cpOrderId,
                               final String message, final String trace) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (notifier != null) {
                    notifier.onFailed(cpOrderId, message, trace);
                }
            }
        });
    }
}
