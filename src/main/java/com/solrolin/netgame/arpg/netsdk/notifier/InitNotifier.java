/*
 * Callback for an initialisation outcome: success, or failure with a message and trace.
 */
package com.solrolin.netgame.arpg.netsdk.notifier;

public interface InitNotifier {
	void onSuccess();

	void onFailed(String message, String trace);
}
