/*
 * Adds no methods to LoginNotifier; it is a separate type for account-switch results.
 */
package com.solrolin.netgame.arpg.netsdk.notifier;

public interface SwitchAccountNotifier extends LoginNotifier {

}
