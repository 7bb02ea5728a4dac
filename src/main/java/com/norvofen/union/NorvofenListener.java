/*
 * The game's single result callback, delivered as JSON text.
 */
package com.norvofen.union;

/**
 * 游戏回调监听：每个结果以 {"code":N,"info":"…","data":{…}} 的JSON文本送达
 */
public interface NorvofenListener {
    void onCallBack(String json);
}
