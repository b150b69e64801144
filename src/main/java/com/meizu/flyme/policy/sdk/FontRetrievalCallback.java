package com.meizu.flyme.policy.sdk;

import android.graphics.Typeface;

/**
 * Told when a requested typeface is ready or could not be had.
 */
public abstract class FontRetrievalCallback {

    public abstract void onTypefaceRetrieved(Typeface typeface, boolean synchronous);

    public abstract void onTypefaceRequestFailed(int reason);
}
