/*
 * Sits between the SDK's exit flow and the game's ExitNotifier. On success it logs, runs the
 * AFTER_EXIT plugin node, releases PluginManager, and only then forwards to the delegate. On
 * failure it only logs and forwards. A null delegate is allowed and skipped.
 */
package com.solrolin.netgame.arpg.netsdk.notifier;

import android.util.Log;

import com.solrolin.netgame.arpg.netsdk.plugin.PluginManager;
import com.solrolin.netgame.arpg.netsdk.plugin.PluginNode;

public final class ExitNotifierWrapper implements ExitNotifier {
	private static final String logTag = "BaseLib.BEN";

	private ExitNotifier delegate = null;

	public ExitNotifierWrapper(ExitNotifier delegate) {
		this.delegate = delegate;
	}

	public void onSuccess() {
		Log.d(logTag, "=>BEN onSuccess");
		// Plugins run before PluginManager is released just below.
		PluginManager.getInstance().handleNode(PluginNode.AFTER_EXIT);
		PluginManager.getInstance();
		PluginManager.release();
		if (delegate != null) {
			delegate.onSuccess();
		}
	}

	public void onFailed(String errMsg, String errCode) {
		Log.d(logTag, "=>BEN onFailed message = " + errMsg + ", trace = "
				+ errCode);
		if (delegate != null) {
			delegate.onFailed(errMsg, errCode);
		}
	}
}
