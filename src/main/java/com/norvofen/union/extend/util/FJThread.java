/*
 * One shared cached thread pool for background and network work; it creates threads on demand,
 * reuses idle ones, and is not shut down here.
 */
package com.norvofen.union.extend.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台（网络）任务共用的线程池
 */
public final class FJThread {
    private static final ExecutorService CACHED_POOL = Executors.newCachedThreadPool();

    private FJThread() {
    }

    public static ExecutorService getCachedPool() {
        return CACHED_POOL;
    }
}
