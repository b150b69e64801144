/*
 * Abstract RxJava Observable that hands its subscribe function to the base class and makes
 * subclasses implement subscribeActual, which receives a Subscription consumer.
 */
package com.meizu.flyme.policy.sdk;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public abstract class AbstractObservable<T> extends Observable<T> {

    protected AbstractObservable(Observable.OnSubscribe<T> source) {
        super(source);
    }

    public abstract void subscribeActual(Action1<? super Subscription> consumer);
}
