/*
 * Supplies the executors for downloads: either one shared cached thread pool, or a new pool whose
 * idle threads above the core size end after keepAliveTime seconds.
 */
package com.meizu.flyme.policy.sdk;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Executors for the download dispatcher.
 */
final class ExecutorFactory {
    private static final ExecutorService DEFAULT = Executors.newCachedThreadPool();

    private ExecutorFactory() {
    }

    static Executor defaultExecutor() {
        return DEFAULT;
    }

    static Executor newThreadPool(int corePoolSize, int maxPoolSize, long keepAliveTime) {
        // Once corePoolSize threads are busy, further tasks wait in this unbounded queue.
        return new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
    }
}
