/*
 * Callback for a logout outcome: success, or failure with a message and trace.
 */
package com.solrolin.netgame.arpg.netsdk.notifier;

public interface LogoutNotifier {
	void onSuccess();

	void onFailed(String message, String trace);
}
