package com.meizu.flyme.policy.sdk;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Settings of a DownloadDispatcher: its executors, the pool sizes for executors it builds itself,
 * and the cached files by cache key.
 */
class DownloadConfig {
    Executor networkExecutor;
    Executor cacheExecutor;
    boolean hasCustomNetworkExecutor;
    boolean hasCustomCacheExecutor;
    int corePoolSize;
    int maxPoolSize;
    /** Seconds an idle thread above corePoolSize is kept. */
    long keepAliveTime;
    Map<String, File> cacheFiles;
}
