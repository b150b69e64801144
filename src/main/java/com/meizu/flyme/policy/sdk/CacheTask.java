package com.meizu.flyme.policy.sdk;

/**
 * Work on the download cache, run on the dispatcher's cache executor.
 */
abstract class CacheTask implements Runnable {
}
