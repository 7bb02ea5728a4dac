/*
 * Gives the channel layer one entry point to this package's SDK, user, pay, extend and lifecycle
 * adapters. Each adt method returns the shared instance kept by that adapter class, so repeated
 * calls and every caller get the same objects and state. The factory is itself a lazily created
 * singleton.
 */
package com.solrolin.netgame.arpg.netsdk.apiadapter.netsdk;

import com.solrolin.netgame.arpg.netsdk.apiadapter.IActivityAdapter;
import com.solrolin.netgame.arpg.netsdk.apiadapter.IAdapterFactory;
import com.solrolin.netgame.arpg.netsdk.apiadapter.IExtendAdapter;
import com.solrolin.netgame.arpg.netsdk.apiadapter.IPayAdapter;
import com.solrolin.netgame.arpg.netsdk.apiadapter.ISdkAdapter;
import com.solrolin.netgame.arpg.netsdk.apiadapter.IUserAdapter;

/**
 * Adapter factory of the netsdk channel: hands out this package's adapter singletons.
 */
public class AdapterFactory implements IAdapterFactory {

    public static AdapterFactory getInstance() {
        return AdapterHolder.factory;
    }

    @Override
    public ISdkAdapter adtSdk() {
        return SdkAdapter.getInstance();
    }

    @Override
    public IUserAdapter adtUser() {
        return UserAdapter.getInstance();
    }

    @Override
    public IPayAdapter adtPay() {
        return PayAdapter.getInstance();
    }

    @Override
    public IExtendAdapter adtExtend() {
        return ExtendAdapter.getInstance();
    }

    @Override
    public IActivityAdapter adtActivity() {
        return ActivityAdapter.getInstance();
    }

    /**
     * Holder idiom: the factory is built on the first call to getInstance.
     */
    private static class AdapterHolder {
        private static AdapterFactory factory = new AdapterFactory();
    }
}
