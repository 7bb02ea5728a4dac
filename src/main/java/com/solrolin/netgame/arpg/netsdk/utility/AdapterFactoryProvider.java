/*
 * Returns the one IAdapterFactory used by the SDK.
 */
package com.solrolin.netgame.arpg.netsdk.utility;

import com.solrolin.netgame.arpg.netsdk.apiadapter.IAdapterFactory;
import com.solrolin.netgame.arpg.netsdk.apiadapter.netsdk.AdapterFactory;

/**
 * Gives the adapter factory of the channel this build is for (netsdk).
 */
public class AdapterFactoryProvider {

    /**
     * This always returns the netsdk AdapterFactory singleton.
     */
    public static IAdapterFactory getAdapterFactory() {
        return AdapterFactory.getInstance();
    }
}
