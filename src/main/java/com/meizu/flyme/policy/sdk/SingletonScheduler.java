/*
 * Exposes one eagerly created instance through getInstance; the private constructor blocks any
 * other.
 */
package com.meizu.flyme.policy.sdk;

final class SingletonScheduler extends SchedulerBase {
    private static final SingletonScheduler instance = new SingletonScheduler();

    private SingletonScheduler() {
    }

    public static SchedulerBase getInstance() {
        return instance;
    }
}
