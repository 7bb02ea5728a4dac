/*
 * Runs an Alipay payment off the main thread and shows the outcome as a toast. pay starts a worker
 * thread that calls PayTask.pay, then moves back to the main thread. There, a new Handler receives
 * the raw result string as message 1, and PayResult parses its status.
 */
package com.fentano.login;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

/**
 * *************************************************************************
 * 支付宝移动支付接口
 * *************************************************************************
 * 
 */
public class AlipayHelper {

	/**
	 * Called only from inside runOnMainThread, so the no-argument Handler binds to the main
	 * looper. Only message what == 1 is acted on.
	 */
	private static Handler createHandler(Context context) {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					PayResult payResult = new PayResult((String) msg.obj);

					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为“9000”则代表支付成功
					Log.d("Norvofen", payResult.toString());
					// Status "9000" gives the success toast. Any other status shows the whole
					// parsed result, so the failure detail is visible.
					if (TextUtils.equals(resultStatus, "9000")) {
						SdkManager.getInstance().showToast("支付宝，支付成功");
					} else {
						// 判断resultStatus 为非“9000”则代表可能支付失败
						SdkManager
								.getInstance()
								.showToast(
										"支付宝，支付失败\n" + payResult.toString());
					}
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * 支付宝支付
	 */
	public static void pay(final Activity activity, final String payInfo) {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(activity);
				Log.e("Norvofen", "调用支付包接口支付参数: " + payInfo);
				// Blocks until the payment flow returns, which is why it runs on its own thread.
				String result = alipay.pay(payInfo, true);
				ThreadUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						Message msg = new Message();
						msg.what = 1;
						msg.obj = result;
						createHandler(activity).sendMessage(msg);
					}
				});
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
}
