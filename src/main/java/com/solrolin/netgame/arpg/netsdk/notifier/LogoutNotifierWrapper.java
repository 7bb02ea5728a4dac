/*
 * Wraps the game's LogoutNotifier. On success it clears the stored user, forwards to the delegate,
 * runs the AFTER_LOGOUT plugin node, and resets the Connect singleton last. On failure it forwards
 * and then runs the same node with LOGOUT_FAILED.
 */
package com.solrolin.netgame.arpg.netsdk.notifier;

import android.app.Activity;
import android.util.Log;

import com.solrolin.netgame.arpg.netsdk.Sdk;
import com.solrolin.netgame.arpg.netsdk.User;
import com.solrolin.netgame.arpg.netsdk.net.Connect;
import com.solrolin.netgame.arpg.netsdk.plugin.PluginManager;
import com.solrolin.netgame.arpg.netsdk.plugin.PluginNode;
import com.solrolin.netgame.arpg.netsdk.plugin.PluginStatus;

public final class LogoutNotifierWrapper implements LogoutNotifier {
	private static final String logTag = "BaseLib.BLON";

	private LogoutNotifier delegate = null;

	public LogoutNotifierWrapper(LogoutNotifier delegate) {
		this.delegate = delegate;
	}

	public void onSuccess() {
		Log.d(logTag, "=>BLON onSuccess");
		// The user is cleared before the delegate runs, so during its callback User holds no user
		// info.
		User.getInstance().setUserInfo(null);
		if (delegate != null) {
			delegate.onSuccess();
		}
		Activity activity = Sdk.getInstance().getActivity();
		PluginManager.getInstance().handleNode(PluginNode.AFTER_LOGOUT, activity);

		// The connection is reset only after both the delegate and the plugins have finished.
		Connect.getInstance().reset();
	}

	public void onFailed(String errMsg, String errCode) {
		Log.d(logTag, "=>BLON onFailed message = " + errMsg + ", trace = "
				+ errCode);
		if (delegate != null) {
			delegate.onFailed(errMsg, errCode);
		}
		PluginManager.getInstance().handleNode(PluginNode.AFTER_LOGOUT,
				Sdk.getInstance().getActivity(), PluginStatus.LOGOUT_FAILED);
	}
}
