/*
 * Channel extension functions keyed by an int function type: a support check, a call that returns
 * a string, a call with arguments, and a call that reports back through a BaseCallBack.
 */
package com.solrolin.netgame.arpg.netsdk.apiadapter;

import android.app.Activity;

import com.solrolin.netgame.arpg.netsdk.BaseCallBack;

/**
 * Channel extension functions, identified by the FuncType codes.
 */
public interface IExtendAdapter {
    /**
     * Lets callers learn whether the channel handles a function type before invoking one of the
     * call methods.
     */
    boolean isFunctionSupported(int funcType);

    String callFunction(Activity activity, int funcType);

    void callFunctionWithParams(Activity activity, int funcType, Object... params);

    void callFunctionWithParamsCallBack(Activity activity, int funcType, BaseCallBack callBack,
                                        Object... params);
}
