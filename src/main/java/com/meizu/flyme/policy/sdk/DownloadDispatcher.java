/*
 * Routes download tasks to one of two executors. A task whose cache key maps to an existing file
 * in config.cacheFiles runs on the cache executor, and any other task runs on the network
 * executor. The check itself runs on a default executor, so dispatch returns at once. Before each
 * submission, an executor that the config did not supply is rebuilt if it has been shut down. The
 * class also keeps task names per request id, one lock per URL, and started, paused and finished
 * flags plus a sync object for callers.
 */
package com.meizu.flyme.policy.sdk;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

class DownloadDispatcher {
    private final AtomicBoolean paused;
    private final AtomicBoolean finished;
    final DownloadConfig config;
    /**
     * Keyed by request id and wrapped as a synchronized map, so put, get and remove from different
     * threads need no outside lock.
     */
    private final Map<Integer, String> taskNames;
    private final Object syncObject;
    private final Map<String, ReentrantLock> locks;
    private final AtomicBoolean started;
    private Executor networkExecutor;

    DownloadDispatcher(DownloadConfig downloadConfig) {
        taskNames = Collections.synchronizedMap(new HashMap<Integer, String>());
        locks = new WeakHashMap<>();
        started = new AtomicBoolean(false);
        finished = new AtomicBoolean(false);
        paused = new AtomicBoolean(false);
        syncObject = new Object();
        this.config = downloadConfig;
        networkExecutor = downloadConfig.networkExecutor;
        cacheExecutor = downloadConfig.cacheExecutor;
        defaultExecutor = ExecutorFactory.defaultExecutor();
    }

    private Executor defaultExecutor;
    private Executor cacheExecutor;

    private Executor createExecutor() {
        return ExecutorFactory.newThreadPool(this.config.corePoolSize, this.config.maxPoolSize, this.config.keepAliveTime);
    }

    /**
     * Only executors built from the config pool settings are replaced. A custom executor is kept
     * as given even when it is shut down.
     */
    private void refreshExecutors() {
        if (!config.hasCustomNetworkExecutor && ((ExecutorService) networkExecutor).isShutdown())
            networkExecutor = createExecutor();
        if (!config.hasCustomCacheExecutor && ((ExecutorService) cacheExecutor).isShutdown())
            cacheExecutor = createExecutor();
    }

    void removeTaskName(DownloadRequest request) {
        taskNames.remove(request.getId());
    }

    void execute(Runnable runnable) {
        defaultExecutor.execute(runnable);
    }

    String getTaskName(DownloadRequest request) {
        return taskNames.get(request.getId());
    }

    /**
     * Synchronized because WeakHashMap is not thread-safe. Equal URL strings get the same lock
     * while the entry lives, so tasks for one URL are serialised. The entry may vanish once the
     * key string is no longer strongly reachable, and a fresh lock is made after that.
     */
    synchronized ReentrantLock getLock(String url) {
        ReentrantLock lock = locks.get(url);
        if (lock == null) {
            lock = new ReentrantLock();
            locks.put(url, lock);
        }

        return lock;
    }

    AtomicBoolean getStarted() {
        return started;
    }

    Object getSyncObject() {
        return syncObject;
    }

    boolean isFinished() {
        return finished.get();
    }

    boolean isPaused() {
        return paused.get();
    }

    void putTaskName(DownloadRequest request, String name) {
        taskNames.put(request.getId(), name);
    }

    void dispatch(final DownloadTask task) {
        defaultExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // A missing cache key or a deleted file sends the task to the network executor.
                // The file check runs off the caller's thread.
                final File downloadFile = config.cacheFiles.get(task.getCacheKey());
                final boolean isCache = downloadFile != null && downloadFile.exists();
                refreshExecutors();
                if (isCache)
                    cacheExecutor.execute(task);
                else
                    networkExecutor.execute(task);
            }
        });
    }

    void submit(CacheTask task) {
        refreshExecutors();
        cacheExecutor.execute(task);
    }
}
