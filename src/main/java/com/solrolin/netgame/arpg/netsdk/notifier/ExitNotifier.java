/*
 * Callback for an exit outcome: success, or failure with a message and trace.
 */
package com.solrolin.netgame.arpg.netsdk.notifier;

public interface ExitNotifier {
	void onSuccess();

	void onFailed(String message, String trace);
}
