/*
 * Static entry point for extension calls: it logs the function and params and forwards both to the
 * Norvofen singleton, and the cb argument is not used.
 */
package com.norvofen.union.platform.ext;

import android.util.Log;

import com.norvofen.union.Norvofen;
import com.norvofen.union.common.DefaultCallback;

/**
 * 扩展接口的静态入口
 */
public final class NorvofenExt {
    private static final String TAG = "NorvofenExt";

    private NorvofenExt() {
    }

    /**
     * 经 Norvofen 门面转给当前渠道Adapter执行；结果以 160/161/162 送到游戏的 NorvofenListener。
     * cb 无法到达Adapter（门面不公开Adapter），调用方传 null。
     */
    public static void extension(String func, String params, DefaultCallback cb) {
        Log.d(TAG, "extension: " + func + "|" + params);
        Norvofen.getInstance().extension(func, params);
    }
}
