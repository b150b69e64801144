package com.meizu.flyme.policy.sdk;

/**
 * Common type of the package's schedulers.
 */
abstract class SchedulerBase {
}
