package com.meizu.flyme.policy.sdk;

/**
 * A download run on an executor; its cache key tells the dispatcher whether a cached file serves it.
 */
abstract class DownloadTask implements Runnable {

    abstract String getCacheKey();
}
