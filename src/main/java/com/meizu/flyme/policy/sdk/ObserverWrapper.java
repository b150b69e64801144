/*
 * Stores a subscriber action after passing it through RxHooks.onCreate, so the kept action is
 * whatever that hook returns.
 */
package com.meizu.flyme.policy.sdk;

import rx.Subscriber;
import rx.functions.Action1;

public class ObserverWrapper<T> {

    protected ObserverWrapper(ObserverAction<T> action) {
        this.action = RxHooks.onCreate(action);
    }

    public interface ObserverAction<T> extends Action1<Subscriber<? super T>> {}

    final ObserverAction<T> action;

}
