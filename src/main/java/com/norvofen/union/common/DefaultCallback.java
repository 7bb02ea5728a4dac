/*
 * Reports a channel step's result code, message and optional data.
 */
package com.norvofen.union.common;

/**
 * 渠道Adapter各步骤回传结果的回调
 */
public interface DefaultCallback {
    void onCallback(int resultCode, String msgInfo, Object userdata);
}
