/*
 * Callback with empty default hooks; subclasses override only the events they need.
 */
package com.meizu.flyme.policy.sdk;

import android.graphics.drawable.Drawable;

public abstract class DrawableCallback {
    public void onDrawableReady(Drawable drawable) {}

    public void onDrawableRecycled(Drawable drawable) {}
}
