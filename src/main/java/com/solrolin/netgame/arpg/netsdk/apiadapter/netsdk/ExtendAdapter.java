/*
 * Answers every extension request with a refusal. isFunctionSupported is always false,
 * callFunction returns an empty string, and the parameter form only logs. The callback form builds
 * a JSON object whose msg field holds the refusal text with the requested function type, then
 * passes it to onFailed on the caller's thread. Because the type is in the message, logs and the
 * game can tell which call was refused.
 */
package com.solrolin.netgame.arpg.netsdk.apiadapter.netsdk;

import android.app.Activity;
import android.util.Log;

import com.solrolin.netgame.arpg.netsdk.BaseCallBack;
import com.solrolin.netgame.arpg.netsdk.apiadapter.IExtendAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extend adapter of the netsdk channel, which supports no extension function: calls are logged,
 * and a call with a callback ends at once with onFailed so the caller can go on.
 */
public class ExtendAdapter implements IExtendAdapter {
    private static final String TAG = ActivityAdapter.TAG;

    public static ExtendAdapter getInstance() {
        return AdapterHolder.adapter;
    }

    @Override
    public boolean isFunctionSupported(int funcType) {
        Log.d(TAG, "isFunctionSupported " + funcType + ": false");
        return false;
    }

    @Override
    public String callFunction(Activity activity, int funcType) {
        Log.d(TAG, "callFunction " + funcType + ": not supported");
        return "";
    }

    @Override
    public void callFunctionWithParams(Activity activity, int funcType, Object... params) {
        Log.d(TAG, "callFunctionWithParams " + funcType + ": not supported");
    }

    @Override
    public void callFunctionWithParamsCallBack(Activity activity, int funcType,
                                               BaseCallBack callBack, Object... params) {
        String message = "渠道不支持该功能: " + funcType;
        Log.d(TAG, "callFunctionWithParamsCallBack " + message);
        // e.g. 105 (实名) and 9000000 (定制) wait for this answer before they go on. The answer is
        // a JSON object: NorvofenQuick hands args[0].toString() to the game as the callback's data.
        if (callBack != null) {
            JSONObject answer = new JSONObject();
            // put throws JSONException only for a null key or a non-finite number, and neither can
            // occur here, so the object always carries msg.
            try {
                answer.put("msg", message);
            } catch (JSONException ignored) {
            }
            // The callback is called directly, not posted, so it finishes before
            // callFunctionWithParamsCallBack returns.
            callBack.onFailed(answer);
        }
    }

    private static class AdapterHolder {
        private static ExtendAdapter adapter = new ExtendAdapter();
    }
}
