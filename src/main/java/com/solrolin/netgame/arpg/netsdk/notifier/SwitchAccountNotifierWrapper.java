/*
 * Wraps the game's SwitchAccountNotifier. On success it stores the new user in the User singleton
 * before forwarding. Cancel and failure only log and forward. Unlike the login wrapper, no path
 * runs plugin nodes, clears flags or queues a cleanup task, and a null delegate is skipped.
 */
package com.solrolin.netgame.arpg.netsdk.notifier;

import android.util.Log;

import com.solrolin.netgame.arpg.netsdk.User;
import com.solrolin.netgame.arpg.netsdk.entity.UserInfo;

public final class SwitchAccountNotifierWrapper implements
		SwitchAccountNotifier {
	private static final String logTag = "BaseLib.BSAN";

	private SwitchAccountNotifier delegate = null;

	public SwitchAccountNotifierWrapper(SwitchAccountNotifier delegate) {
		this.delegate = delegate;
	}

	public void onSuccess(UserInfo info) {
		Log.d(logTag, "=>BSAN onSuccess");
		// The new user replaces the stored one before the delegate is told.
		User.getInstance().setUserInfo(info);

		if (delegate != null) {
			delegate.onSuccess(info);
		}
	}

	public void onCancel() {
		Log.d(logTag, "=>BSAN onCancel");
		if (delegate != null) {
			delegate.onCancel();
		}
	}

	public void onFailed(String errMsg, String errCode) {
		Log.d(logTag, "=>BSAN onFailed message = " + errMsg + ", trace = "
				+ errCode);
		if (delegate != null) {
			delegate.onFailed(errMsg, errCode);
		}
	}
}
