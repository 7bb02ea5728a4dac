/*
 * Wraps the game's LoginNotifier and adds SDK-side work to each login outcome. Success stores the
 * user in the User singleton, runs the AFTER_LOGIN plugin node with LOGIN_SUCCESS, forwards to the
 * delegate, and queues a CleanupTask. Cancel and failure forward to the delegate and then run the
 * same node with their own status, each clearing one User flag. A failure whose code after '=' is
 * 30001 instead shows a blocking dialog and stops there, so neither the delegate nor the plugins
 * hear of it.
 */
package com.solrolin.netgame.arpg.netsdk.notifier;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.solrolin.netgame.arpg.netsdk.Sdk;
import com.solrolin.netgame.arpg.netsdk.User;
import com.solrolin.netgame.arpg.netsdk.apiadapter.channel.check.AlertDialog;
import com.solrolin.netgame.arpg.netsdk.apiadapter.channel.check.LimitAlertDialogLayout;
import com.solrolin.netgame.arpg.netsdk.entity.UserInfo;
import com.solrolin.netgame.arpg.netsdk.ex.ExUtils;
import com.solrolin.netgame.arpg.netsdk.plugin.PluginManager;
import com.solrolin.netgame.arpg.netsdk.plugin.PluginNode;
import com.solrolin.netgame.arpg.netsdk.plugin.PluginStatus;
import com.solrolin.netgame.arpg.netsdk.utility.TaskDispatcher;
import com.solrolin.netgame.arpg.netsdk.utility.NodeUploader;

public final class LoginNotifierWrapper implements LoginNotifier {
	private static final String logTag = "BaseLib.BLIN";

	private LoginNotifier delegate = null;

	public LoginNotifierWrapper(LoginNotifier delegate) {
		this.delegate = delegate;
	}

	@Override
	public void onSuccess(UserInfo info) {

		Log.d(logTag, "=>BLIN onSuccess");

		// The user is stored before the plugin node and the delegate are called.
		User.getInstance().setUserInfo(info);
		Activity activity = Sdk.getInstance().getActivity();
		PluginManager.getInstance().handleNode(PluginNode.AFTER_LOGIN, activity,
				PluginStatus.LOGIN_SUCCESS, info);
		// paymentFlag is cleared after one successful login, so this branch runs at most once per
		// time the flag is set.
		if (User.getInstance().paymentFlag) {
			Sdk.getInstance().getActivity();
			User.getInstance().paymentFlag = false;
		}

		if (delegate != null) {
			delegate.onSuccess(info);
		}

		scheduleCleanup(activity);

	}

	/**
	 * A null activity only logs and queues nothing. Exceptions from dispatching are caught and
	 * printed, so they never reach the caller of onSuccess.
	 */
	private void scheduleCleanup(final Activity activity) {
		try {
			if (activity == null) {
				Log.e(logTag, "=>CLR but activity is null error");
			} else {

				TaskDispatcher.getInstance().execute(new CleanupTask(this));
			}
		} catch (Exception e) {
			ExUtils.printThrowableInfo(e);
		}
	}

	@Override
	public void onCancel() {
		Log.d(logTag, "=>BLIN onCancel");
		// Unlike onSuccess, the delegate is told first and the plugin node runs afterwards.
		if (delegate != null) {
			delegate.onCancel();
		}
		Activity activity = Sdk.getInstance().getActivity();
		PluginManager.getInstance().handleNode(PluginNode.AFTER_LOGIN, activity,
				PluginStatus.LOGIN_CANCEL);
		if (User.getInstance().accountSwitchEnabled) {
			Sdk.getInstance().getActivity();
			User.getInstance().accountSwitchEnabled = false;
		}
	}

	@Override
	public void onFailed(String errMsg, String errCode) {
		Log.d(logTag, "=>BLIN onFailed message = " + errMsg + ", trace = "
				+ errCode);

		final Activity activity = Sdk.getInstance().getActivity();

		// The literal text "null" counts as no code, just as null and an empty string do.
		if (errCode != null && !errCode.equalsIgnoreCase("null")
				&& !TextUtils.isEmpty(errCode)) {
			int index = errCode.indexOf("=");
			if (index != -1) {
				// Takes everything after the first '='. For example, "code=30001" gives index 4
				// and code "30001"; "a=b=30001" gives "b=30001", which does not match.
				String code = errCode.substring(index + 1, errCode.length());
				// code 30001 shows a blocking dialog whose only button quits the game
				if (code.equals(30001 + "") && errMsg != null
						&& !errMsg.equalsIgnoreCase("null")
						&& !TextUtils.isEmpty(errMsg)) {
					// runOnUiThread is used because Android views may only be built and shown on
					// the UI thread.
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							LimitAlertDialogLayout dialogLayout = new LimitAlertDialogLayout(
									Sdk.getInstance().getActivity());
							dialogLayout.setContent(NodeUploader
									.unicodeToString(errMsg));
							dialogLayout.showBottomBtns();
							dialogLayout.getRightBtn().setOnClickListener(
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											Sdk.getInstance().getActivity()
													.finish();
											System.exit(0);
										}
									});
							// With the left button hidden, quitting is the only action offered.
							dialogLayout.getLeftBtn().setVisibility(View.GONE);
							AlertDialog warnAlertDialog = new AlertDialog(
									dialogLayout) {

								@Override
								public void onDismiss() {

								}
							};
							warnAlertDialog.setCancelable(false);
							warnAlertDialog.show();
						}
					});
					// Returning here skips the delegate and the plugin node for this failure.
					return;
				}
			}
		}

		if (delegate != null) {
			delegate.onFailed(errMsg, errCode);
		}

		PluginManager.getInstance().handleNode(PluginNode.AFTER_LOGIN, activity,
				PluginStatus.LOGIN_FAILED);
		// autoLoginEnabled is cleared only on failure, after the plugins have run.
		if (User.getInstance().autoLoginEnabled) {
			Sdk.getInstance().getActivity();
			User.getInstance().autoLoginEnabled = false;
		}
	}
}
