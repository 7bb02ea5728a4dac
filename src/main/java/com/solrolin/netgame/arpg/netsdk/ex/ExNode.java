/*
 * ExCollector logs the step name with each reported error.
 */
package com.solrolin.netgame.arpg.netsdk.ex;

/**
 * SDK step in which a reported error happened.
 */
public enum ExNode {
    INIT, LOGIN, LOGOUT, PAY, EXIT, GAMESCENARIO, CHATFILTER
}
