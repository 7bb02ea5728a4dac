/*
 * Names of the points at which plugins are called, kept as plain string constants. Each value is
 * the camel-case form of its constant's name. Callers compare with these strings, so changing a
 * value changes which plugin hook matches.
 */
package com.solrolin.netgame.arpg.netsdk.plugin;

/**
 * Names of the SDK points ("nodes") at which plugins are called.
 */
public class PluginNode {
    /**
     * The value is the same string as PluginStatus.ONAPPLICATION_ONCREATE, so a node and a status
     * can be compared with each other.
     */
    public static final String ONAPPLICATION_ONCREATE = "onApplicationOnCreate";
    public static final String BEFORE_INIT = "beforeInit";
    public static final String ON_CREATE = "onCreate";
    public static final String ON_START = "onStart";
    public static final String ON_RESTART = "onRestart";
    public static final String ON_RESUME = "onResume";
    public static final String ON_PAUSE = "onPause";
    public static final String ON_STOP = "onStop";
    public static final String ON_DESTROY = "onDestroy";
    public static final String ON_ACTIVITY_RESULT = "onActivityResult";
    public static final String ON_NEW_INTENT = "onNewIntent";
    public static final String BEFORE_LOGIN = "beforeLogin";
    public static final String AFTER_LOGIN = "afterLogin";
    public static final String SET_GAME_ROLE = "setGameRole";
    public static final String BEFORE_LOGOUT = "beforeLogout";
    public static final String AFTER_LOGOUT = "afterLogout";
    /**
     * BEFORE_PAY and BEFORE_CHANNEL_PAY are two different nodes with different strings, so a
     * plugin registered for one is not called for the other.
     */
    public static final String BEFORE_PAY = "beforePay";
    public static final String BEFORE_CHANNEL_PAY = "beforeChannelPay";
    public static final String AFTER_PAY = "afterPay";
    public static final String BEFORE_EXIT = "beforeExit";
    public static final String AFTER_EXIT = "afterExit";
    public static final String AT_CALL_EXTEND_FUNCTION = "atCallExtendFunction";
    public static final String CALL_AD = "callAD";
}
