package com.solrolin.netgame.arpg.netsdk.config;

/**
 * Channel parameter of the netsdk layer (not com.fentano.login.ChannelConfig, which reads cha.pro).
 */
public class ChannelConfig {
    /** 渠道参数; null until a channel sets it. */
    public static String channelParam;
}
