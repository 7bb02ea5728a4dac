/*
 * A lazily created singleton that wraps one cached thread pool. The pool is unbounded: it makes a
 * new thread when none is idle and reuses idle ones. Threads are named netsdk-task-1,
 * netsdk-task-2 and so on.
 */
package com.solrolin.netgame.arpg.netsdk.utility;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs SDK background work (network calls, cleanup) on one shared cached thread pool.
 */
public class TaskDispatcher {
    private static TaskDispatcher instance = null;

    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        // One counter per factory, so thread numbers start at 1 and never repeat.
        private final AtomicInteger count = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "netsdk-task-" + count.getAndIncrement());
            // Daemon threads never keep the process alive.
            thread.setDaemon(true);
            return thread;
        }
    });

    private TaskDispatcher() {
    }

    public static synchronized TaskDispatcher getInstance() {
        if (instance == null) {
            instance = new TaskDispatcher();
        }
        return instance;
    }

    public void execute(Runnable task) {
        // A null task is ignored silently instead of reaching the executor.
        if (task != null) {
            executor.execute(task);
        }
    }
}
