/*
 * Channel payment contract: charge takes the order and role, pay also receives the order number
 * and product id, and getPayParams supplies extra request parameters.
 */
package com.solrolin.netgame.arpg.netsdk.apiadapter;

import android.app.Activity;

import com.solrolin.netgame.arpg.netsdk.entity.GameRoleInfo;
import com.solrolin.netgame.arpg.netsdk.entity.OrderInfo;

/**
 * Channel payment, started after the SDK server has created the order.
 */
public interface IPayAdapter {
    void charge(Activity activity, OrderInfo orderInfo, GameRoleInfo gameRoleInfo);

    /** Extra pay parameters sent with the order request; null means none. */
    String getPayParams();

    void pay(Activity activity, String orderNumber, String productId,
             OrderInfo orderInfo, GameRoleInfo gameRoleInfo);
}
