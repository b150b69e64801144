/*
 * Passes the outcome of a font request to a Callback unless cancel was called first. On success
 * the retrieved typeface is passed on; on failure the typeface given to the constructor is used
 * instead, so the callback receives a typeface either way.
 */
package com.meizu.flyme.policy.sdk;

import android.graphics.Typeface;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class FontCallbackAdapter extends FontRetrievalCallback {
    private final Typeface typeface;
    private final Callback callback;
    /**
     * Once set it is never cleared, so any result arriving after cancel is dropped.
     */
    private boolean cancelled;

    public FontCallbackAdapter(Callback callback, Typeface typeface) {
        this.typeface = typeface;
        this.callback = callback;
    }

    private void dispatchTypeface(Typeface typeface) {
        if (!cancelled) {
            callback.onTypefaceApplied(typeface);
        }
    }

    @Override
    public void onTypefaceRequestFailed(int reason) {
        dispatchTypeface(typeface);
    }

    @Override
    public void onTypefaceRetrieved(Typeface retrieved, boolean synchronous) {
        dispatchTypeface(retrieved);
    }

    public void cancel() {
        cancelled = true;
    }

    public interface Callback {
        void onTypefaceApplied(Typeface typeface);
    }
}
