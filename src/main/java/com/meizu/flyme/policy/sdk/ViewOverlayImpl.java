/*
 * Lets callers add and remove drawables drawn over a view, whatever backs the overlay.
 */
package com.meizu.flyme.policy.sdk;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

/**
 * Drawables shown over a view.
 */
interface ViewOverlayImpl {

    void addDrawable(@NonNull Drawable drawable);

    void removeDrawable(@NonNull Drawable drawable);
}
