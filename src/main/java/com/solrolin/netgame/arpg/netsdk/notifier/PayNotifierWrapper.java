/*
 * Wraps the game's PayNotifier. Each of the three outcomes logs, forwards to the delegate (skipped
 * when null), runs the AFTER_PAY plugin node with the matching status and cpOrderId, and then
 * clears one Payment flag if it is set. The plugins therefore always run after the game has seen
 * the result.
 */
package com.solrolin.netgame.arpg.netsdk.notifier;

import android.app.Activity;
import android.util.Log;

import com.solrolin.netgame.arpg.netsdk.Payment;
import com.solrolin.netgame.arpg.netsdk.Sdk;
import com.solrolin.netgame.arpg.netsdk.plugin.PluginManager;
import com.solrolin.netgame.arpg.netsdk.plugin.PluginNode;
import com.solrolin.netgame.arpg.netsdk.plugin.PluginStatus;

public final class PayNotifierWrapper implements PayNotifier {
	private static final String logTag = "BaseLib.BPN";

	private PayNotifier delegate = null;

	public PayNotifierWrapper(PayNotifier delegate) {
		this.delegate = delegate;
	}

	public void onSuccess(String sdkOrderId, String cpOrderId,
			String extraParams) {
		Log.d(logTag, "=>BPN onSuccess");
		if (delegate != null) {
			delegate.onSuccess(sdkOrderId, cpOrderId, extraParams);
		}
		Activity activity = Sdk.getInstance().getActivity();
		PluginManager.getInstance().handleNode(PluginNode.AFTER_PAY, activity,
				PluginStatus.PAY_SUCCESS, cpOrderId);
		// Success clears successCallbackEnabled, so this branch runs once per time the flag is
		// set.
		if (Payment.getInstance().successCallbackEnabled) {
			Sdk.getInstance().getActivity();
			Payment.getInstance().successCallbackEnabled = false;
		}
	}

	public void onCancel(String cpOrderId) {
		Log.d(logTag, "=>BPN onCancel");
		if (delegate != null) {
			delegate.onCancel(cpOrderId);
		}
		Activity activity = Sdk.getInstance().getActivity();
		PluginManager.getInstance().handleNode(PluginNode.AFTER_PAY, activity,
				PluginStatus.PAY_CANCEL, cpOrderId);
		// The cancel path clears failCallbackEnabled.
		if (Payment.getInstance().failCallbackEnabled) {
			Sdk.getInstance().getActivity();
			Payment.getInstance().failCallbackEnabled = false;
		}
	}

	public void onFailed(String cpOrderId, String errMsg, String errCode) {
		Log.d(logTag, "=>BPN onFailed message = " + errMsg + ", trace = "
				+ errCode);
		if (delegate != null) {
			delegate.onFailed(cpOrderId, errMsg, errCode);
		}
		Activity activity = Sdk.getInstance().getActivity();
		PluginManager.getInstance().handleNode(PluginNode.AFTER_PAY, activity,
				PluginStatus.PAY_FAILED, cpOrderId);
		// The failure path clears cancelCallbackEnabled.
		if (Payment.getInstance().cancelCallbackEnabled) {
			Sdk.getInstance().getActivity();
			Payment.getInstance().cancelCallbackEnabled = false;
		}
	}
}
