/*
 * Adds a row of test buttons to a given layout, and each button fires one platform call. Quick
 * visitor registration and account binding go over HTTP, ad and event requests go through the
 * extension entry points, an OAID lookup runs by reflection, and one button restarts the app.
 * Visitor credentials live in static volatile fields shared by all listeners: addButton loads them
 * from the app's private preferences, registration fills and saves them, and binding reads them.
 * Network work runs on a three-thread pool, so each listener returns to the UI at once.
 */
package com.norvofen.union.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norvofen.union.Norvofen;
import com.norvofen.union.extend.util.FJHttp;
import com.norvofen.union.extend.util.UTDid;
import com.norvofen.union.platform.ext.NorvofenExt;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class NorvofenQuickDemo {

    /**
     * Shared by the register and bind buttons; at most three of their requests run at once, and
     * further ones queue.
     */
    private static final ExecutorService executorService = Executors.newFixedThreadPool(3);

    /**
     * Static, so values written through one listener are seen by every other; volatile because
     * worker threads write them and main-thread listeners read them.
     */
    private static volatile String joyId, joyName, joyPwd;

    /** Set while a quick registration is under way, so a second tap does not register again. */
    private static volatile boolean registering;

    public static void addButton(final LinearLayout parent, final Object gamePlatformImpl) {

        final Context context = parent.getContext();
        // The preferences file is named after the package plus a fixed suffix. Each addButton call
        // reads the three visitor keys and overwrites the static fields, which are null when
        // nothing was saved.
        final SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE);
        joyId = prefs.getString("visitorJoyId", null);
        joyName = prefs.getString("visitorJoyName", null);
        joyPwd = prefs.getString("visitorJoyPwd", null);

        Button registerButton = new Button(parent.getContext());
        registerButton.setText("快速注册");
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The check and the set both run on the main thread, so two quick taps cannot both
                // start a registration. Once any id is stored, including one loaded from
                // preferences, the button does nothing.
                if (joyId != null || registering) {
                    return;
                }
                registering = true;

                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A GET request with an empty parameter string; the reply is read as a
                            // content object holding uid, uname and password.
                            String result = FJHttp.request("http://sdk-platform.example/user/quickReg", "", "get");


                            try {
                                // optJSONObject returns null when content is missing, and the next
                                // line then throws NullPointerException, which the outer handler
                                // catches. optString gives an empty string for a missing field, so
                                // an empty uid is still stored and makes later taps return early.
                                JSONObject ret = new JSONObject(result).optJSONObject("content");
                                String uid = ret.optString("uid");

                                String uname = ret.optString("uname");

                                String password = ret.optString("password");

                                joyId = uid;

                                joyName = uname;

                                joyPwd = password;

                                // Three separate edits, each applied asynchronously; all three
                                // keys are written whenever parsing gets this far.
                                prefs.edit().putString("visitorJoyId", joyId).apply();
                                prefs.edit().putString("visitorJoyName", joyName).apply();
                                prefs.edit().putString("visitorJoyPwd", joyPwd).apply();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Reset in finally so a failed request leaves the button usable again;
                            // joyId stays null in that case.
                            registering = false;
                        }

                    }
                });
            }
        });
        parent.addView(registerButton);

        Button bindButton = new Button(parent.getContext());
        bindButton.setText("绑定测试");
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Skips only when neither the name nor the password is known.
                    if (joyName == null && joyPwd == null) {
                        return;
                    }
                    executorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Map<String, String> params = new HashMap<>();
                                params.put("uname", joyName);
                                params.put("password", joyPwd);
                                // Logs in with the stored visitor name and password on a pool
                                // thread. The returned uid and token are then passed as joyId and
                                // joyToken, in a JSON string, to the ACCOUNT_BIND extension.
                                String result = FJHttp.request("http://sdk-platform.example/user/login", params, "get");

                                try {
                                    JSONObject ret = new JSONObject(result).optJSONObject("content");
                                    String uid = ret.optString("uid");
                                    String uname = ret.optString("uname");
                                    String token = ret.optString("token");

                                    JSONObject object = new JSONObject();
                                    object.put("joyId", uid);
                                    object.put("joyToken", token);
                                    Norvofen.getInstance().extension("ACCOUNT_BIND", object.toString());


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
        parent.addView(bindButton);


        Button videoAdButton = new Button(parent.getContext());
        videoAdButton.setText("QuickGlinkAD Video");
        videoAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    JSONObject extra = new JSONObject();
                    // The two ad buttons differ only in adType and posId; both call
                    // NorvofenExt.extension with SHOW_AD and a null callback.
                    extra.put("adType", 3);
                    extra.put("posId", "FreeGold");
                    extra.put("actId", "0");

                    NorvofenExt.extension("SHOW_AD", extra.toString(), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        parent.addView(videoAdButton);

        Button interstitialAdButton = new Button(parent.getContext());
        interstitialAdButton.setText("QuickGlinkAD 插屏");
        interstitialAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    JSONObject extra = new JSONObject();
                    extra.put("adType", 2);
                    extra.put("posId", "PopUpAds2");
                    extra.put("actId", "0");

                    NorvofenExt.extension("SHOW_AD", extra.toString(), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        parent.addView(interstitialAdButton);

        Button dyRegisterButton = new Button(parent.getContext());
        dyRegisterButton.setText("DyOfficial 注册事件");
        dyRegisterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The three event buttons send fixed JSON under the same extension key and differ
                // in act (reg, login, pay); the pay event also carries an order number, amount and
                // product id.
                Norvofen.getInstance().extension("dy_official", "{\"act\":\"reg\",\"gid\":\"1\",\"jid\":\"51944097\"}");
            }
        });
        parent.addView(dyRegisterButton);
        Button dyLoginButton = new Button(parent.getContext());
        dyLoginButton.setText("DyOfficial 登录事件");
        dyLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Norvofen.getInstance().extension("dy_official", "{\"act\":\"login\",\"gid\":\"1\",\"jid\":\"51944097\"}");
            }
        });
        parent.addView(dyLoginButton);
        Button dyPayButton = new Button(parent.getContext());
        dyPayButton.setText("DyOfficial 支付事件");
        dyPayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Norvofen.getInstance().extension("dy_official", "{\"act\":\"pay\",\"gid\":\"1\",\"jid\":\"51944097\",\"order\":\"TEST0001\",\"amount\":\"10\",\"productId\":\"T1\"}");
            }
        });
        parent.addView(dyPayButton);
        Button rustoreReviewButton = new Button(parent.getContext());
        rustoreReviewButton.setText("Rustore 评论");
        rustoreReviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends an empty JSON object as the parameter.
                Norvofen.getInstance().extension("rustore_review", "{}");
            }
        });
        parent.addView(rustoreReviewButton);

        Button oaidButton = new Button(parent.getContext());
        oaidButton.setText("获取OAID");
        oaidButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The class is looked up by name at run time, so the build need not link it. A
                    // missing class or method, or any error thrown inside loadLib or init, is
                    // caught by the Throwable handler and only printed.
                    Class<?> cls = Class.forName("com.norvofen.union.extend.util.Oaid");
                    Method loadLib = cls.getMethod("loadLib", Context.class);
                    // Both methods are static, hence the null receiver; loadLib is invoked before
                    // init.
                    loadLib.invoke(null, parent.getContext());
                    Method init = cls.getMethod("init", Context.class, boolean.class, UTDid.OaidCallback.class);

                    UTDid.OaidCallback cb = new UTDid.OaidCallback() {
                        public void onResult(final boolean success, final String oaid, String vaid, String aaid) {
                            {
                                // Success needs both the flag and a non-blank id; anything else
                                // shows the fallback toast. Both toasts go through runOnUiThread,
                                // which requires the layout's context to be an Activity.
                                if (success && oaid != null && oaid.trim().length() > 0) {
                                    ((Activity) parent.getContext()).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(parent.getContext(), oaid, Toast.LENGTH_LONG).show();
                                        }
                                    });
                                } else {
                                    ((Activity) parent.getContext()).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(parent.getContext(), "好像没取到OAID", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            }
                        }
                    };
                    init.invoke(null, parent.getContext(), true, cb);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });
        parent.addView(oaidButton);

        Button restartButton = new Button(parent.getContext());
        restartButton.setText("重启游戏");
        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Casts the layout's context to Activity; a context that is not an activity throws
                // ClassCastException here.
                final Activity act = (Activity) parent.getContext();
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // relaunch the app from a new thread, then kill the current process
                        new Thread() {
                            @Override
                            public void run() {
                                String packageName = act.getPackageName();
                                PackageManager packageManager = act.getBaseContext().getPackageManager();
                                Intent it = packageManager.getLaunchIntentForPackage(packageName);
                                // The worker starts the launch intent with FLAG_ACTIVITY_CLEAR_TOP
                                // and then kills this process right after startActivity returns,
                                // so the launched activity comes up in a fresh process.
                                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                act.startActivity(it);
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        }.start();
                        // Runs on the UI thread concurrently with the worker above, so it may
                        // finish before or after the process is killed.
                        act.finish();
                    }
                });
            }
        });
        parent.addView(restartButton);


    }


}
