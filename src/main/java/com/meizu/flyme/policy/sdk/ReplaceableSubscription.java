/*
 * Lets a holder swap the inner subscription of a SequentialSubscription, while isUnsubscribed and
 * unsubscribe act on the container as a whole. replace throws IllegalArgumentException on null
 * instead of passing it on.
 */
package com.meizu.flyme.policy.sdk;

import rx.Subscription;
import rx.internal.subscriptions.SequentialSubscription;

public final class ReplaceableSubscription implements Subscription {
    final SequentialSubscription subscription = new SequentialSubscription();

    public void replace(Subscription newSubscription) {
        if (newSubscription == null) {
            throw new IllegalArgumentException("Subscription can not be null");
        }

        this.subscription.replace(newSubscription);
    }

    @Override
    public boolean isUnsubscribed() {
        return this.subscription.isUnsubscribed();
    }

    @Override
    public void unsubscribe() {
        this.subscription.unsubscribe();
    }
}
