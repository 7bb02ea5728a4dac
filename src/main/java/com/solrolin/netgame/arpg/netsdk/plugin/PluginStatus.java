/*
 * String outcomes that go with a node call. Being plain strings, they must be compared with
 * equals, and a new outcome needs a new distinct value.
 */
package com.solrolin.netgame.arpg.netsdk.plugin;

/**
 * Outcome passed to plugins with the AFTER_* nodes (and with ONAPPLICATION_ONCREATE).
 */
public class PluginStatus {
    public static final String ONAPPLICATION_ONCREATE = "onApplicationOnCreate";
    public static final String LOGIN_SUCCESS = "loginSuccess";
    public static final String LOGIN_CANCEL = "loginCancel";
    public static final String LOGIN_FAILED = "loginFailed";
    public static final String LOGOUT_FAILED = "logoutFailed";
    public static final String PAY_SUCCESS = "paySuccess";
    public static final String PAY_CANCEL = "payCancel";
    public static final String PAY_FAILED = "payFailed";
}
