/*
 * Observer base where onNext forwards a result to onResult with a null marker, so subclasses
 * handle plain and marked results in one method.
 */
package com.meizu.flyme.policy.sdk;

import android.annotation.SuppressLint;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;

public abstract class ResultObserver<I> {
    @MainThread
    public abstract void onStart();

    public void onNext(@SuppressLint("UnknownNullness") I result) {
        this.onResult(result, null);
    }

    public abstract void onResult(@SuppressLint("UnknownNullness") I result, @Nullable BaseMarker marker);
}
