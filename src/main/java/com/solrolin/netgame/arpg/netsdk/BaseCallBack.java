package com.solrolin.netgame.arpg.netsdk;

/**
 * Varargs callback; the number and meaning of obj depend on each caller.
 */
public interface BaseCallBack {
    /**
     * @param obj 返回的参数，
     */
    void onSuccess(Object... obj);

    /**
     * @param obj 返回的参数，
     */
    void onFailed(Object... obj);
}
