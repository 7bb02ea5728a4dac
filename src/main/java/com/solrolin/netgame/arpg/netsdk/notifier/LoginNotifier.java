/*
 * Receives a login result: user info on success, message and trace on failure, or cancellation.
 */
package com.solrolin.netgame.arpg.netsdk.notifier;

import com.solrolin.netgame.arpg.netsdk.entity.UserInfo;

public interface LoginNotifier {
	void onSuccess(UserInfo info);

	void onFailed(String message, String trace);

	void onCancel();
}
