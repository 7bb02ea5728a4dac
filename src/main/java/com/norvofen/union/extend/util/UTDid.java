/*
 * Holds an id that is random per process: it is generated on the first getUuid call and kept in a
 * static field for the life of the process. The class also declares the OAID result callback.
 */
package com.norvofen.union.extend.util;

import java.util.UUID;

/**
 * 进程内唯一标识（每个进程生成一次）及OAID结果回调
 */
public final class UTDid {
    private static String sUuid;

    private UTDid() {
    }

    /**
     * synchronized so that two first callers get the same value.
     */
    public static synchronized String getUuid() {
        if (sUuid == null) {
            sUuid = UUID.randomUUID().toString();
        }
        return sUuid;
    }

    /**
     * OAID查询结果；success 为 false 时各ID为空串
     */
    public static interface OaidCallback {
        void onResult(boolean success, String oaid, String vaid, String aaid);
    }
}
