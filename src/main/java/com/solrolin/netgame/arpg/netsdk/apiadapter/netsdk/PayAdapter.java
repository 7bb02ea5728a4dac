/*
 * Bridges game payment requests to the platform SDK and reports each outcome to the game's pay
 * notifier from Platform. getInstance returns a single instance that is created when a nested
 * holder class is first initialized. For ordinary orders, pay stores the order number and
 * OrderInfo and then opens the SDK pay screen. Extras tagged "pay_type_" are sent straight to the
 * Alipay or WeChat helper and store nothing. payCanceled, payFailed, paySuccessed, getGoodsDes and
 * getOrderId read the order stored by the last SDK-path pay call.
 */
package com.solrolin.netgame.arpg.netsdk.apiadapter.netsdk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.fentano.login.AlipayHelper;
import com.fentano.login.SdkManager;
import com.fentano.login.WxPayHelper;
import com.solrolin.netgame.arpg.netsdk.Platform;
import com.solrolin.netgame.arpg.netsdk.apiadapter.IPayAdapter;
import com.solrolin.netgame.arpg.netsdk.entity.GameRoleInfo;
import com.solrolin.netgame.arpg.netsdk.entity.OrderInfo;
import com.solrolin.netgame.arpg.netsdk.ex.ExCollector;
import com.solrolin.netgame.arpg.netsdk.ex.ExNode;
import com.solrolin.netgame.arpg.netsdk.utility.AppConfig;

public class PayAdapter implements IPayAdapter {
    private String       TAG      = ActivityAdapter.TAG;
    /**
     * Last order that pay sent through the SDK path; the Alipay/WeChat path leaves it unchanged.
     */
    private OrderInfo    orderInfo;
    /**
     * Order number from the same pay call; paySuccessed reports it and getOrderId prefers it when
     * it is non-empty.
     */
    private String       orderID;

    /**
     * The instance is built once, when AdapterHolder is first initialized by this call.
     */
    public static PayAdapter getInstance() {
        return AdapterHolder.adapter;
    }

    @Override
    public void charge(Activity activity, OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {

    }

    @Override
    public String getPayParams() {
        return null;
    }

    @Override
    public void pay(Activity activity, String orderNumber, String productId,
                    final OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
        Log.d(TAG, "pay");
        // A null order is rejected through the String overload of payFailed, which substitutes ""
        // for the missing cp order ID.
        if(orderInfo == null){
            Log.e(TAG, "pay orderInfo is null error, return");
            payFailed("没有订单信息");
            return;
        }

        // extras of the form "pay_type_<type>_..." go straight to Alipay or WeChat
        if(orderInfo.getExtrasParams().startsWith("pay_type_")){
            // Example: extras "pay_type_alipay_x" gives temp "alipay_x" and payType "alipay". Without
            // another underscore the type is the rest: "pay_type_alipay" gives "alipay".
            String temp = orderInfo.getExtrasParams().substring("pay_type_".length());
            String payType = temp.indexOf('_') < 0 ? temp : temp.substring(0, temp.indexOf('_'));
            // Any other payType falls through to the return below, so no payment starts and no
            // notifier is called.
            if(payType.equals("alipay")){
                AlipayHelper.pay(activity, productId);
            }else if(payType.equals("wechat")){
                WxPayHelper.pay(activity, productId);
            }
            // Returning here skips storing orderNumber and orderInfo, so later result callbacks
            // still see the previous SDK-path order.
            return;
        }

        try {
            // Both fields are stored before showPay so that the SDK's later result callbacks can
            // report this order.
            this.orderID = orderNumber;
            this.orderInfo = orderInfo;

            SdkManager.getInstance().showPay(gameRoleInfo, orderInfo, productId);
        } catch (Exception e) {
            ExCollector.reportError(e, ExNode.PAY);
            payFailed(e);
        }
    }

    public void payCanceled() {
        Log.d(TAG, "pay canceled");
        if (Platform.getInstance().getPayNotifier() != null) {
            Platform.getInstance().getPayNotifier().onCancel(orderInfo.getCpOrderID());
        }
    }

    /**
     * Logs the full stack trace and passes the exception message as the failure reason; the third
     * argument is always "".
     */
    public void payFailed(Throwable t) {
        Log.e(TAG, "pay failed");
        SdkAdapter.printThrowableInfo(t);
        if (Platform.getInstance().getPayNotifier() != null) {
            Platform.getInstance().getPayNotifier()
                    .onFailed(orderInfo.getCpOrderID(), t.getMessage(), "");
        }
    }

    /**
     * Null-tolerant variant: a missing order or message is sent as "".
     */
    public void payFailed(String errorContent) {
        Log.e(TAG, "pay failed: " + errorContent);
        if (Platform.getInstance().getPayNotifier() != null) {
            Platform.getInstance().getPayNotifier()
                    .onFailed(orderInfo == null ? "" : orderInfo.getCpOrderID(),
                            errorContent == null ? "" : errorContent,
                            "");
        }
    }

    /**
     * Reports the stored SDK order number together with the game's cp order ID and its extras
     * string.
     */
    public void paySuccessed() {
        Log.d(TAG, "pay success");


        if (Platform.getInstance().getPayNotifier() != null) {
            Platform.getInstance().getPayNotifier()
                    .onSuccess(orderID, orderInfo.getCpOrderID(), orderInfo.getExtrasParams());
        }
    }

    public String getCallbackURL() {
        return AppConfig.getInstance().getConfigValue("callbackUrl");
    }

    /**
     * The count is prepended without a separator unless it is 1: count 1 with name "Gem" gives
     * "Gem", and count 5 gives "5Gem".
     */
    public String getGoodsDes() {
        return (orderInfo.getCount() == 1 ? "" : orderInfo.getCount() + "")
                + orderInfo.getGoodsName();
    }

    /**
     * Falls back to the cp order ID when pay stored a null or empty order number.
     */
    public String getOrderId() {
        return TextUtils.isEmpty(orderID) ? orderInfo.getCpOrderID() : orderID;
    }


    private static class AdapterHolder {
        private static PayAdapter adapter = new PayAdapter();
    }

}
