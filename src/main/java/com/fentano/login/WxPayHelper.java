/*
 * Turns a JSON string of WeChat payment fields into a PayReq and sends it on the main thread
 * through one lazily created, shared IWXAPI.
 */
package com.fentano.login;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.talritia.netsdk.pay.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WxPayHelper {
    /**
     * Created once with the first request's appid and reused by every later payment.
     */
    private  static IWXAPI api;

    public static void pay(final Activity activity, String payInfo){
        try {
            Log.e("Norvofen", "调用微信接口支付参数: " + payInfo);
            // Any missing key throws here. The catch below then shows a toast and no request is
            // sent.
            JSONObject data = new JSONObject(payInfo);
            final PayReq req = new PayReq();
            req.appId = data.getString("appid");
            req.partnerId = data.getString("partnerid");
            req.prepayId = data.getString("prepayid");
            req.nonceStr = data.getString("noncestr");
            req.timeStamp = data.getString("timestamp");
            req.packageValue = data.getString("package");
            req.sign = data.getString("sign");
            req.extData = req.appId;
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (api == null) {
                        // The entry activity's appId is set before the API object is created, and
                        // only on the first payment.
                        WXPayEntryActivity.appId = req.appId;
                        api = WXAPIFactory.createWXAPI(activity, req.appId);
                    }
                    try {
                        // A missing WeChat app only shows a toast; the request is still sent
                        // below.
                        if (!api.isWXAppInstalled()) {
                            Toast.makeText(activity, "请先安装微信应用", Toast.LENGTH_SHORT).show();
                        }
                    }catch (Throwable t){
                        t.printStackTrace();
                    }
                    Log.d("Norvofen", "正常调起支付");
                    api.sendReq(req);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            SdkManager.getInstance().showToast("请检查计费服务器端，微信支付参数是否配置");
        }
    }
}
