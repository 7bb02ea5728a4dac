/*
 * Runs a purchase: it checks for a logged-in user, tells plugins, normalizes the order in place
 * and sends a pay request through Connect with a PayNotifier that decides what happens next. On
 * success the order goes to the channel adapter's pay, with optional amount scaling, unless the
 * user is flagged for QG pay; in that case plugins take over. Cancel and failure are forwarded to
 * the Platform pay notifier when one is set. Payment is a lazily created singleton, so its flags
 * are shared by every order.
 */
package com.solrolin.netgame.arpg.netsdk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.solrolin.netgame.arpg.netsdk.apiadapter.IAdapterFactory;
import com.solrolin.netgame.arpg.netsdk.apiadapter.channel.check.AlertDialog;
import com.solrolin.netgame.arpg.netsdk.apiadapter.channel.check.LimitAlertDialogLayout;
import com.solrolin.netgame.arpg.netsdk.entity.GameRoleInfo;
import com.solrolin.netgame.arpg.netsdk.entity.OrderInfo;
import com.solrolin.netgame.arpg.netsdk.entity.UserInfo;
import com.solrolin.netgame.arpg.netsdk.ex.ExCollector;
import com.solrolin.netgame.arpg.netsdk.ex.ExNode;
import com.solrolin.netgame.arpg.netsdk.ex.ExUtils;
import com.solrolin.netgame.arpg.netsdk.net.Connect;
import com.solrolin.netgame.arpg.netsdk.notifier.PayNotifier;
import com.solrolin.netgame.arpg.netsdk.plugin.PluginManager;
import com.solrolin.netgame.arpg.netsdk.plugin.PluginNode;
import com.solrolin.netgame.arpg.netsdk.utility.AdapterFactoryProvider;
import com.solrolin.netgame.arpg.netsdk.utility.AppConfig;
import com.solrolin.netgame.arpg.netsdk.utility.NodeUploader;
import com.solrolin.netgame.arpg.netsdk.utility.RoleInfoHelper;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Locale;

public class Payment {

    private static final String LOG_TAG = "BaseLib.Payment";
    private static Payment instance = null;

    private boolean firstPay = true;
    private IAdapterFactory adapterFactory = null;
    /**
     * Set true when an order is handed to the channel adapter; nothing in this class sets it back
     * to false.
     */
    public boolean channelPaid = false;
    private boolean successNotified = true;
    private boolean failNotified = true;
    private boolean cancelNotified = true;
    public boolean successCallbackEnabled = true;
    public boolean cancelCallbackEnabled = true;
    public boolean failCallbackEnabled = true;

    private Payment() {
        adapterFactory = AdapterFactoryProvider.getAdapterFactory();
    }

    public static Payment getInstance() {
        if (instance == null) {
            instance = new Payment();
        }
        return instance;
    }

    /**
     * @param activity
     * @param info     支付需要的基本参数
     * @param roleInfo 支付需要的角色参数
     */
    public void pay(Activity activity, OrderInfo info, GameRoleInfo roleInfo) {
        UserInfo userInfo = User.getInstance().getUserInfo();
        // Without a logged-in user nothing is sent; the game's notifier, if set, gets onFailed
        // with an empty trace.
        if (userInfo == null) {
            if(Platform.getInstance().getPayNotifier()!=null) {
                Platform.getInstance().getPayNotifier().onFailed(info.getCpOrderID(), "用户未登录", "");
            }
            return;
        }
        // ==========调用插件支付BEFORE_PAY ==========
        PluginManager.getInstance().dispatch(PluginNode.BEFORE_PAY, activity,
                                             info, roleInfo, userInfo);
        // ===============================
        if (firstPay) {
            firstPay = false;
        }
        // doPay is public, and a direct call to it skips the login check and the BEFORE_PAY
        // dispatch.
        doPay(activity, info, roleInfo, userInfo);
    }

    public  void doPay(final Activity activity, final OrderInfo orderInfo, final GameRoleInfo roleInfo, final UserInfo userInfo) {
        try {
            // This listener is the only route from the pay request to the channel payment or to
            // the game's notifier.
            PayNotifier connectionNotifier = new PayNotifier() {
                /**
                 * @param quicksdkOrderID SDK订单ID
                 * @param cpOrderID       CP订单ID
                 * @param extrasParams    透传参数
                 */
                @Override
                public void onSuccess(String quicksdkOrderID, String cpOrderID, String extrasParams) {
                    Log.d(LOG_TAG, "qk pay success, call channel pay");

                    // ========== 调用插件支付BEFORE_CHANNEL_PAY ==========
                    if (successNotified) {
                        successNotified = false;
                    }
                    // Plugins get BEFORE_CHANNEL_PAY before the channel payment starts.
                    PluginManager.getInstance().dispatch(
                            PluginNode.BEFORE_CHANNEL_PAY, activity, userInfo, orderInfo, roleInfo,
                            quicksdkOrderID, cpOrderID, extrasParams);
                    // ===============================
                    //非QG支付时调用渠道支付，否则交给插件切换支付
                    if(!userInfo.getIsQGPay()){
                        channelPaid = true;

                        //对价格进行缩放
                        if (!AppConfig.getInstance().getConfigValue("trade_percent").isEmpty()){
                            // Example: amount 10 with trade_percent "0.3333" gives 3.333,
                            // formatted to "3.333" and stored back. Locale.CHINA uses '.' as the
                            // decimal point, so Double.valueOf can parse the formatted text. The
                            // scaling changes the caller's OrderInfo object.
                            double scaledAmount = orderInfo.getAmount()*Double.valueOf(AppConfig.getInstance().getConfigValue("trade_percent"));
                            DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance(Locale.CHINA);
                            df.applyPattern("#.000");
                            orderInfo.setAmount(Double.valueOf(df.format(scaledAmount)));
                            Log.e("BaseLib", scaledAmount + "    " + Double.valueOf(AppConfig.getInstance().getConfigValue("trade_percent")) + "  " + orderInfo.getAmount());
                        }
                        adapterFactory.adtPay().pay(activity, quicksdkOrderID, extrasParams, orderInfo, roleInfo);
                    }else {
                        // QG pay starts no channel payment. Plugins get a second
                        // BEFORE_CHANNEL_PAY tagged "switchToQkGamePay", with arguments in a
                        // different order.
                        PluginManager.getInstance().dispatch(
                                PluginNode.BEFORE_CHANNEL_PAY, activity, "switchToQkGamePay", orderInfo, roleInfo, userInfo,
                                quicksdkOrderID, cpOrderID, extrasParams);
                    }
                }

                @Override
                public void onCancel(String cpOrderID) {
                    Log.d(LOG_TAG, "qk pay cancel");
                    if (cancelNotified) {
                        cancelNotified = false;
                    }

                    if(Platform.getInstance().getPayNotifier()!=null) {
                        Platform.getInstance().getPayNotifier().onCancel(cpOrderID);
                    }
                }

                @Override
                public void onFailed(String cpOrderID, String message, String trace) {
                    Log.d(LOG_TAG, "qk pay failed");


                    if (failNotified) {
                        failNotified = false;
                    }

                    // Trace "80001" shows a cancelable dialog and "80000" a long toast; other
                    // traces show nothing, and in every case the failure is then forwarded.
                    if (trace.equals("80001")) {
                        LimitAlertDialogLayout ui = new LimitAlertDialogLayout(activity);
                        ui.setContent(NodeUploader.formatMessage(message));

                        AlertDialog warnAlertDialog = new AlertDialog(ui) {
                            @Override
                            public void onDismiss() {
                            }
                        };
                        warnAlertDialog.setCancelable(true);
                        warnAlertDialog.show();
                    } else if (trace.equals("80000")) {
                        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                    }


                    if(Platform.getInstance().getPayNotifier()!=null) {
                        Platform.getInstance().getPayNotifier().onFailed(cpOrderID, message, trace);
                    }
                }
            };
            String payParams = adapterFactory.adtPay().getPayParams();
            // A null result and the literal text "null" are both sent as an empty parameter
            // string.
            if (payParams == null || payParams.equalsIgnoreCase("null")) {
                payParams = "";
            }
            if (null != orderInfo) {
                //按配置替换商品ID
                String goodsid = orderInfo.getGoodsID().trim();
                //base64
                String base64Str = Base64.encodeToString(goodsid.getBytes(), Base64.NO_WRAP);
                //config value
                String configValue = AppConfig.getInstance().getConfigValue(base64Str);
                //decode
                byte[] decodeData = Base64.decode(configValue, Base64.NO_WRAP);
                // The String is decoded with the platform default charset.
                String dataStr = new String(decodeData);

                orderInfo.setGoodsID(TextUtils.isEmpty(dataStr) || "0".equalsIgnoreCase(dataStr) ? goodsid : dataStr);

                //商品描述
                String goodsDesc = orderInfo.getGoodsDesc();
                // Count 1 gives just the goods name; count 5 for "Gem" gives "5Gem". This text is
                // used only when the description is null, "null" or empty.
                String name = (orderInfo.getCount() == 1 ? "" : orderInfo.getCount()) + orderInfo.getGoodsName();
                orderInfo.setGoodsDesc(goodsDesc == null || goodsDesc.equalsIgnoreCase("null") || TextUtils.isEmpty(goodsDesc) ? name : goodsDesc);

                double amount = orderInfo.getAmount();
                int count = orderInfo.getCount();
                // Amount 10 with count 3 gives 3.33 after half-up rounding to two decimals; amount
                // 0.5 with count 1 gives 0.5, raised to 1 on the next line; zero or negative input
                // gives 1.
                double price = (amount <= 0 || count <= 0) ? 1 : new BigDecimal(amount / count).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                price = price < 1 ? 1 : price;
                orderInfo.setPrice(price);
            } else {
                // A null order is left as is and still passed to requestPay below.
                Log.e("BaseLib.PUs", "=>checkOrderInfo, roleInfo null error");
            }
            //数据缓存
            RoleInfoHelper.save(roleInfo);
            //发起支付请求
            Connect.getInstance().requestPay(activity, userInfo.getUID(), userInfo.getPlatformUid(), userInfo.getUserName(), userInfo.getToken(), orderInfo, roleInfo, payParams, connectionNotifier);

        } catch (Exception e) {
            // Any exception while preparing or sending is logged and reported, and the game's pay
            // notifier, if set, gets a failure.
            Log.e(LOG_TAG, "=>doPay Exception = " + e.getMessage());
            // Any exception while preparing or sending goes to the exception collector under the
            // PAY node, and the game's notifier, if set, gets onFailed with an empty trace.
            ExUtils.printThrowableInfo(e);
            ExCollector.reportError(e, ExNode.PAY);
            if(Platform.getInstance().getPayNotifier()!=null) {
                Platform.getInstance().getPayNotifier().onFailed(orderInfo == null ? "" : orderInfo.getCpOrderID(), e.getMessage(), "");
            }
        }
    }
}
