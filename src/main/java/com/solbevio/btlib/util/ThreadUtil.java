package com.solbevio.btlib.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the calling thread, on a shared pool that grows as needed.
 */
public class ThreadUtil {
    /**
     * Idle threads are reused and end after 60 seconds unused. The pool has no upper bound.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void executeThread(Runnable runnable) {
        POOL.execute(runnable);
    }
}
