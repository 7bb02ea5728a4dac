/*
 * Supplies one channel's five adapters: SDK, user, pay, extend and activity.
 */
package com.solrolin.netgame.arpg.netsdk.apiadapter;

/**
 * Gives the channel's adapters; Sdk, User, Payment and Extend read one factory at construction.
 */
public interface IAdapterFactory {
    ISdkAdapter adtSdk();

    IUserAdapter adtUser();

    IPayAdapter adtPay();

    IExtendAdapter adtExtend();

    IActivityAdapter adtActivity();
}
