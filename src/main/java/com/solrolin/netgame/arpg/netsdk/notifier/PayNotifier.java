/*
 * Receives a payment result; every outcome carries the game's cpOrderId.
 */
package com.solrolin.netgame.arpg.netsdk.notifier;

public interface PayNotifier {
	void onSuccess(String orderId, String cpOrderId, String extraParams);

	void onFailed(String cpOrderId, String errorMsg, String errorCode);

	void onCancel(String cpOrderId);
}
