/*
 * Runnable that LoginNotifierWrapper queues on TaskDispatcher after a successful login. It reads
 * the channel type from AppConfig and the static ChannelConfig.channelParam, and returns early
 * when either check fails.
 */
package com.solrolin.netgame.arpg.netsdk.notifier;

import android.text.TextUtils;

import com.solrolin.netgame.arpg.netsdk.config.ChannelConfig;
import com.solrolin.netgame.arpg.netsdk.utility.AppConfig;

final class CleanupTask implements Runnable {
	/**
	 * Wrapper that scheduled this task.
	 */
	final LoginNotifierWrapper owner;

	CleanupTask(LoginNotifierWrapper wrapper) {
		owner = wrapper;
	}

	public final void run() {
		String channelType = String
				.valueOf(AppConfig.getInstance().getChannelType());

		if (channelType == null || TextUtils.isEmpty(channelType)) {
			return;
		}

		if (ChannelConfig.channelParam != null && TextUtils.isEmpty(ChannelConfig.channelParam)) {
			return;
		}

	}

}
