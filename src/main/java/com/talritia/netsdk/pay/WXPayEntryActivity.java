/*
 * Receives WeChat Pay results. The WeChat SDK delivers them to this activity, which hands the
 * intent to an IWXAPI created with the static appId and turns the response code into toasts.
 */
package com.talritia.netsdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.fentano.login.SdkManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;
	/**
	 * Must be assigned before this activity starts, because onCreate passes it to createWXAPI.
	 */
	public static String appId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, appId);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent in line with the response now being handled.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d("norvofen", "onPayFinish, errCode = " + resp.errCode);
		// Success and user cancel skip the generic failure toast. Any other code gets that toast
		// here and a second one in the pay branch below.
		if (resp.errCode == BaseResp.ErrCode.ERR_OK || resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {

		} else {
			SdkManager.getInstance().showToast("微信支付，支付失败\nerrCode："+resp.errCode + "errMsg:"+resp.errStr);
		}

		// Only pay responses close the activity; responses of other types leave it open.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				SdkManager.getInstance().showToast("微信支付，支付成功");
			} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
				SdkManager.getInstance().showToast("微信支付，用户取消支付");
			} else {
				SdkManager.getInstance().showToast("请检查计费服务器端，微信支付参数是否配置");
			}
			finish();
		}
	}
}
