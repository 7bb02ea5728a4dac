/*
 * Implements a test platform adapter that runs login, order creation and payment against fixed
 * HTTP endpoints and reports each outcome through DefaultCallback codes: 10 for success, 11 for
 * failure, 12 and 22 for cancel, 20 and 21 for pay results, and 30 to 33 for the quit choices. The
 * steps build on each other through instance fields. init sets the flag that platformLogin checks,
 * and the login dialog stores a user name. ltuserLogin exchanges that name for a server user id,
 * and createLtOrder uses the id to get an order id. The pay request then sends the name, both ids
 * and the amount to the notify endpoint.
 */
package com.norvofen.union.platform;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvofen.union.common.DefaultCallback;
import com.norvofen.union.extend.util.FAApk;
import com.norvofen.union.extend.util.FADevice;
import com.norvofen.union.extend.util.FJHttp;
import com.norvofen.union.extend.util.FJThread;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NorvofenDemo extends NorvofenAdapter {


    // 发放测试币
    private static final String NORVOFEN_CALLBACK_URL = "http://sdk-platform.example/charge_demo/notify";

    // 设备登录
    private static final String NORVOFEN_LOGIN_URL = "http://sdk-platform.example/user/platlogin";

    // 创建订单
    private static final String NORVOFEN_ORDER_URL = "http://sdk-platform.example/order/allplat";

    /**
     * Kept in a field so the pay result, which arrives on a pool thread after the dialog has
     * closed, goes to the callback of the latest platformPay call.
     */
    private DefaultCallback mPayCallback;
    /**
     * Null until ltuserLogin succeeds, and null again after logout or switchAccount; createLtOrder
     * refuses to run while it is null.
     */
    private String mLtUserId = null;
    /**
     * Set by createLtOrder and sent with every later payment request; neither logout nor
     * switchAccount clears it.
     */
    private String mLtOrderId;
    /**
     * First holds the name typed into the login dialog; after a successful ltuserLogin the
     * server's platform_uid replaces it.
     */
    private String mUserName;
    /**
     * Only init sets this, and nothing in this class resets it.
     */
    private boolean isInitSuccess = false;


    @Override
    public void init(final DefaultCallback callback) {
        // The flag is set before success code 10 is delivered, so a login started from inside the
        // callback already sees it.
        isInitSuccess = true;
        callback.onCallback(10, "初始化成功", null);
    }

    @Override
    public void platformLogin(final DefaultCallback callback) {
        // Without a prior init no dialog is built, and code 11 is returned at once.
        if (isInitSuccess) {
            float density = getActivity().getResources().getDisplayMetrics().density;
            LinearLayout layout = new LinearLayout(getActivity());
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            // Padding is 10 dp converted to pixels; with density 2.75 it is (int) 27.5 = 27 px on
            // each side.
            int margin = (int) (10 * density);
            layout.setPadding(margin, margin, margin, margin);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            TextView text = new TextView(getActivity());
            text.setText("用户名：");
            layout.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            final EditText edit = new EditText(getActivity());
            edit.setHint("用户名为admin0~admin9");
            layout.addView(edit, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // The dialog is not cancelable, so the back key cannot close it and one of the two
            // buttons always reports a result.
            builder.setCancelable(false);
            builder.setTitle("用户登录：");
            builder.setView(layout);
            builder.setPositiveButton("登陆", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Whatever was typed becomes the user name after trimming, and success is
                    // reported. An empty entry gives an empty, non-null name, which passes the
                    // null check in ltuserLogin.
                    mUserName = edit.getText().toString().trim();
                    callback.onCallback(10, "登录成功", null);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.onCallback(12, "登录取消", null);
                }
            });
            builder.show();


        } else {
            callback.onCallback(11, "未初始化", null);
        }
    }

    @Override
    public void platformPay(final DefaultCallback callback) {
        // Stored before the thread check, so the re-posted call stores the same callback again.
        mPayCallback = callback;
        // The dialog has to be built on the main thread. Off it, the whole call is posted to the
        // main handler and this invocation returns at once.
        if (!FAApk.isUiThread()) {
            FAApk.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    platformPay(callback);
                }
            });
            return;
        }

        float density = getActivity().getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        int margin = (int) (10 * density);
        layout.setPadding(margin, margin, margin, margin);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        TextView text = new TextView(getActivity());
        text.setText("支付金额：");
        layout.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        final EditText edit = new EditText(getActivity());
        edit.setHint("单位：分");
        // The numeric input type limits the keyboard to digits; the amount is still parsed and
        // checked when the user confirms.
        edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Prefilled from the MoneyAmount entry of getNorvofenInfo(), in cents as the hint says;
        // the user may change it.
        edit.setText(getNorvofenInfo().get("MoneyAmount"));
        layout.addView(edit, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setTitle("确认支付：");
        builder.setView(layout);
        builder.setPositiveButton("支付", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int money;
                try {
                    money = Integer.parseInt(edit.getText().toString().trim());
                } catch (NumberFormatException e) {
                    // empty or non-numeric input is treated as an invalid amount
                    money = 0;
                }
                // Zero and negative amounts are refused with a message, and no pay callback is
                // sent for that attempt. For example, input 600 sends money=600. Input 99999999999
                // overflows int, fails parsing, becomes 0 and is refused the same way.
                if (money <= 0) {
                    new AlertDialog.Builder(getActivity()).setMessage("支付金额不正确").setPositiveButton("确定", null).show();
                    return;
                }

                requestServer(money);
            }

            private void requestServer(final int money) {
                // The HTTP call blocks, so it runs on the shared cached pool; as a result the pay
                // callback is invoked on that worker thread, not on the main thread.
                FJThread.getCachedPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("user_name", mUserName);
                            params.put("lt_userid", mLtUserId);
                            params.put("money", money + "");
                            params.put("lt_orderid", mLtOrderId);
                            // A new platform order number is taken from the current time in
                            // milliseconds, so each attempt sends a different value.
                            params.put("platform_orderid", "" + System.currentTimeMillis());
                            String result = FJHttp.request(NORVOFEN_CALLBACK_URL, params, "post");
                            JSONObject json = new JSONObject(result);
                            // Only status 1 counts as paid. Any other status, a missing field, an
                            // unparseable body or a network error yields code 21.
                            int state = json.getInt("status");
                            if (state != 1) {
                                mPayCallback.onCallback(21, "支付失败", null);
                            } else {
                                mPayCallback.onCallback(20, "支付成功", null);
                            }
                        } catch (Exception e) {
                            mPayCallback.onCallback(21, "支付失败", null);
                        }
                    }
                });
            }

        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel reports 22 through the callback passed in rather than mPayCallback; for a
                // single call both are the same object.
                callback.onCallback(22, "支付取消", null);
            }
        });
        builder.show();
    }


    @Override
    public void ltuserLogin(DefaultCallback callback) {
        // Needs the name from platformLogin; without it, code 11 is returned and no request is
        // made.
        if (mUserName == null) {
            callback.onCallback(11, "请先登录", null);
            return;
        }

        // Runs the HTTP request on the calling thread and blocks until it returns, unlike
        // platformPay, which hands its request to a pool.
        try {

            JSONObject json = new JSONObject();
            json.put("version", "1");
            json.put("user_name", mUserName);

            Map<String, String> params = new HashMap<String, String>();
            params.put("app_id", getLtAppId());
            params.put("channel_id", getLtChannelId());
            params.put("uuid", FADevice.getUUID(getAppContext()));
            params.put("plat_type", getAccessPlatform());
            // plat_data carries a JSON string such as {"version":"1","user_name":"admin3"} inside
            // the form parameters.
            params.put("plat_data", json.toString());
            String result = FJHttp.request(NORVOFEN_LOGIN_URL, params, "post");

            JSONObject loginResult = new JSONObject(result);
            int status = loginResult.getInt("status");
            // Any status other than 1 is a failure. Parse errors and a missing content or
            // platform_data object fall into the catch, which also reports 11 and appends the
            // exception message.
            if (status != 1) {
                callback.onCallback(11, "登录失败", null);

            } else {
                // On success the server's uid becomes mLtUserId, and the whole reply is passed to
                // the callback as its data.
                mLtUserId = loginResult.getJSONObject("content").getString("uid");
                mUserName = loginResult.getJSONObject("platform_data").getString("platform_uid");
                Log.d("NorvofenAdapter", "乐堂用户ID: " + mLtUserId);
                Log.d("NorvofenAdapter", "Demo用户ID: " + mUserName);
                callback.onCallback(10, "登录成功", loginResult);
            }

        } catch (Exception e) {
            e.printStackTrace();
            callback.onCallback(11, "登录失败，Exception: " + e.getMessage(), null);
        }
    }

    @Override
    public void createLtOrder(DefaultCallback callback) {
        if (mLtUserId == null) {
            callback.onCallback(11, "请先登录", null);
            return;
        }

        try {

            Map<String, String> params = new HashMap<String, String>();
            params.put("userid", mLtUserId);
            // App id, instance id and reserve come from getNorvofenInfo(), whereas ltuserLogin
            // takes the app id from getLtAppId().
            params.put("appId", getNorvofenInfo().get("LtAppId"));
            params.put("instantid", getNorvofenInfo().get("LtInstantId"));
            params.put("reserve", getNorvofenInfo().get("LtReserve"));
            JSONObject version = new JSONObject();
            version.put("version", "1");
            params.put("plat_type", getAccessPlatform());
            params.put("plat_data", version.toString());
            String result = FJHttp.request(NORVOFEN_ORDER_URL, params, "post");

            JSONObject orderResult = new JSONObject(result);
            // orderId is read from the top level of the reply. getString throws when it is absent,
            // which ends in the catch with code 11; an empty value reaches the length check below
            // and also yields 11.
            mLtOrderId = orderResult.getString("orderId");

            Log.d("NorvofenAdapter", "ltUserId: " + mLtUserId);
            Log.d("NorvofenAdapter", "orderId: " + mLtOrderId);
            if (mLtOrderId != null && mLtOrderId.length() > 0) {
                callback.onCallback(10, "订单创建成功", null);
            } else {
                callback.onCallback(11, "订单创建失败, orderid=0", null);
            }
        } catch (Exception e) {
            callback.onCallback(11, "订单创建失败", null);
            e.printStackTrace();
        }
    }

    @Override
    public void antiAddictionQuery(DefaultCallback callback) {
        // Always answers code 3 without a server call.
        callback.onCallback(3, "未知用户", null);
    }

    @Override
    public void quit(final DefaultCallback callback) {
        // Uses the same main-thread hand-off as platformPay, because the choice dialog is built
        // here.
        if (!FAApk.isUiThread()) {
            FAApk.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    quit(callback);
                }
            });
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("选择退出结果：");
        String[] items = {"退出成功", "退出失败", "退出取消", "自定义退出"};
        // Index 0 is preselected, but nothing is reported until an item is tapped. Each tap sends
        // one code from 30 to 33 and closes the list. The dialog stays cancelable, so dismissing
        // it with back sends no callback.
        builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        callback.onCallback(30, "退出成功", null);
                        // Only the success choice finishes the activity, and only after the
                        // callback has run.
                        getActivity().finish();
                        break;
                    case 1:
                        callback.onCallback(31, "退出失败", null);
                        break;
                    case 2:
                        callback.onCallback(32, "退出取消", null);
                        break;
                    case 3:
                        callback.onCallback(33, "自定义退出", null);
                        break;
                }
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void switchAccount() {
        // Clearing the server user id first makes createLtOrder refuse orders until the next
        // ltuserLogin; mUserName and mLtOrderId are kept.
        mLtUserId = null;
        login();
    }

    @Override
    public void logout(DefaultCallback callback) {
        // Clears the server user id before the inherited logout runs, so orders are refused until
        // the next ltuserLogin.
        mLtUserId = null;
        super.logout(callback);
    }

    @Override
    public void showToolbar() {
        // The toolbar calls only show a toast here.
        printToast("显示工具条");
    }

    @Override
    public void hideToolbar() {
        printToast("隐藏工具条");
    }

}
