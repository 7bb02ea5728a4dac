/*
 * Callback for a charge outcome: success, failure with message and trace, or cancellation.
 */
package com.solrolin.netgame.arpg.netsdk.notifier;

public interface ChargeNotifier {
	void onSuccess();

	void onFailed(String message, String trace);

	void onCancel();
}
