/*
 * Callback base for library-group code: onStart is an optional no-op hook, and onSuccess must
 * handle a non-null result.
 */
package com.meizu.flyme.policy.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public abstract class ResultCallback<S> {
    public ResultCallback() {
    }

    public void onStart() {
    }

    public abstract void onSuccess(@NonNull S result);
}
