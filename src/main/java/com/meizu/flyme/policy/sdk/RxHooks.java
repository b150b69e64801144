package com.meizu.flyme.policy.sdk;

/**
 * Hook point for the actions of new ObserverWrappers, as RxJavaHooks.onCreate is for Observables.
 * No hook is installed, so the action is handed back as given.
 */
final class RxHooks {
    private RxHooks() {
    }

    static <T> ObserverWrapper.ObserverAction<T> onCreate(ObserverWrapper.ObserverAction<T> action) {
        return action;
    }
}
