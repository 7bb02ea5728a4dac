/*
 * Central entry point driven by the game side. init stores the activity and callback, loads
 * ChannelConfig and the FileStorage context, and then reports code 0. Dialog methods re-post
 * themselves to the main thread when called elsewhere, and accountDialog holds at most one
 * LoginDialog because the previous one is dismissed first. Login and account-switch results go
 * back through the same callback with codes 1 and 3, and loggedIn tracks the state between them.
 * Payments go to Payment with the chosen pay type put in front of the order's extras.
 */
package com.fentano.login;

import android.app.Activity;
import android.widget.Toast;

import com.solrolin.netgame.arpg.netsdk.BaseCallBack;
import com.solrolin.netgame.arpg.netsdk.Payment;
import com.solrolin.netgame.arpg.netsdk.entity.GameRoleInfo;
import com.solrolin.netgame.arpg.netsdk.entity.OrderInfo;
import com.solrolin.netgame.arpg.netsdk.utility.http.HttpClient;
import com.norvofen.union.extend.util.Oaid;
import com.norvofen.union.extend.util.UTDid;

import org.json.JSONObject;

public class SdkManager {
	private BaseCallBack callback;

	private Activity activity;

	public HttpClient httpClient;

	private boolean loggedIn;

	/**
	 * Lazily creates the single instance and builds its httpClient once, with 5000 ms connect and
	 * read timeouts.
	 */
	public static SdkManager getInstance() {
		if (sInstance == null) {
			sInstance = new SdkManager();
			sInstance.httpClient = new HttpClient.Builder()
					.connectTimeout(5000)
					.readTimeout(5000)
					.build();
		}

		return sInstance;
	}

	private static SdkManager sInstance;

	// 登录选择窗口
	private ChooseLoginDialog loginDialog;
	private LoginDialog accountDialog;

	public void dismissLoginDialog() {
		// Posting to the main handler and returning keeps dialog work on the UI thread. The other
		// show methods open with the same pattern.
		if(!ThreadUtils.isMainThread()){
			ThreadUtils.getMainHandler().post(new Runnable() {
				@Override
				public void run() {
					dismissLoginDialog();
				}
			});

			return;
		}

		if(loginDialog!=null){
			loginDialog.dismiss();
		}

		// Cleared so that the next showLoginDialog builds a fresh dialog instead of reusing the
		// dismissed one.
		loginDialog = null;
	}

	public void showAccountDialog() {
		if(!ThreadUtils.isMainThread()){
			ThreadUtils.getMainHandler().post(new Runnable() {
				@Override
				public void run() {
					showAccountDialog();
				}
			});

			return;
		}

		UTDid.OaidCallback callback = new UTDid.OaidCallback() {
			@Override
			public void onResult(boolean isLimit, String oaid, String vaid, String aaid) {
				System.out.println(oaid);
			}
		};
		// Oaid is initialised each time this dialog opens, and its result is only printed.
		Oaid.init(activity,true, callback);

		if (this.accountDialog != null) {
			this.accountDialog.dismiss();
			this.accountDialog = null;
		}

		this.accountDialog = new LoginDialog(activity);
		this.accountDialog.showDefault(true);
	}

	public void showLoginDialog() {
		if(!ThreadUtils.isMainThread()){
			ThreadUtils.getMainHandler().post(new Runnable() {
				@Override
				public void run() {
					showLoginDialog();
				}
			});

			return;
		}

		// The chooser dialog is reused across calls until dismissLoginDialog clears it.
		if (loginDialog == null) {
			loginDialog = new ChooseLoginDialog.Builder(activity).build();
		}
		loginDialog.show();
	}

	public void switchAccount() {
		if(!ThreadUtils.isMainThread()){
			ThreadUtils.getMainHandler().post(new Runnable() {
				@Override
				public void run() {
					switchAccount();
				}
			});

			return;
		}

		// Switching needs a prior onLoginSuccess. Otherwise a toast is shown; on success the flag
		// is cleared before code 3 is reported.
		if(!loggedIn){
			showToast(activity.getString(ResourceHelper.getResId(activity, "string", "tip_switch_account_none_login")));
			return;
		}

		loggedIn=false;
		callback.onSuccess(3);
	}

	public void showChangePassword() {
		if(!ThreadUtils.isMainThread()){
			ThreadUtils.getMainHandler().post(new Runnable() {
				@Override
				public void run() {
					showChangePassword();
				}
			});

			return;
		}

		if(accountDialog!=null){
			accountDialog.dismiss();
			accountDialog=null;
		}

		// The old dialog is dismissed even when there are no stored accounts; in that case no new
		// dialog opens.
		if(AccountStore.isEmpty()){
			return;
		}

		accountDialog = new LoginDialog(activity);
		accountDialog.showScreen(activity, LoginDialog.DialogMode.ChangePwd, true);
	}

	public void showDeleteAccount(final BaseCallBack callback) {
		if(!ThreadUtils.isMainThread()){
			ThreadUtils.getMainHandler().post(new Runnable() {
				@Override
				public void run() {
					showDeleteAccount(callback);
				}
			});

			return;
		}

		if(accountDialog!=null){
			accountDialog.dismiss();
			accountDialog=null;
		}

		if(AccountStore.isEmpty()){
			return;
		}

		accountDialog = new LoginDialog(activity);
		accountDialog.showScreen(activity, LoginDialog.DialogMode.DelAccount, true, callback);
	}

	public void payWithType(int type, GameRoleInfo roleInfo, OrderInfo order) {
		String oldExtra = order.getExtrasParams();
		// Type 0 selects alipay and any other value selects wechat. For example, type 0 with
		// extras "abc" gives "pay_type_alipay_abc", and a null extras value gives
		// "pay_type_alipay_null".
		String extrasValue = "pay_type_" + (type == 0 ? "alipay" : "wechat") + "_" + oldExtra;
		order.setExtrasParams(extrasValue);
		Payment.getInstance().pay(activity, order, roleInfo);
	}

	public void init(Activity activity, BaseCallBack callback) {

		// Config and the storage context are set up before code 0 is reported, so the game can use
		// AccountStore from its callback.
		ChannelConfig.load(activity);

		FileStorage.getInstance().setContext(activity);

		this.activity = activity;

		this.callback = callback;
		callback.onSuccess(0);
	}

	public void showPay(final GameRoleInfo roleInfo, final OrderInfo orderInfo, final String extraInfo) {
		if(!ThreadUtils.isMainThread()){
			ThreadUtils.getMainHandler().post(new Runnable() {
				@Override
				public void run() {
					showPay(roleInfo, orderInfo, extraInfo);
				}
			});

			return;
		}

		if(accountDialog!=null){
			accountDialog.dismiss();
			accountDialog=null;
		}

		accountDialog = new LoginDialog(activity);
		accountDialog.showScreen(activity, LoginDialog.DialogMode.Pay, true, roleInfo,orderInfo,extraInfo);
	}

	public void onLoginSuccess(JSONObject loginJson) {
		callback.onSuccess(1, loginJson);
		// Set after the callback returns, so switchAccount becomes possible only once the game has
		// handled code 1.
		loggedIn=true;
	}

	public void showToast(final String msg){
		// Posted to the main thread so worker threads and payment callbacks can call it. It uses
		// the activity stored by init.
		ThreadUtils.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
