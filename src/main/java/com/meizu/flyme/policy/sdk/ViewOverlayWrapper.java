/*
 * Implements ViewOverlayImpl by passing drawable add and remove calls to the platform ViewOverlay
 * of a host view, which needs API 18. The overlay is fetched once in the constructor and kept.
 */
package com.meizu.flyme.policy.sdk;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewOverlay;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

@RequiresApi(18)
class ViewOverlayWrapper implements ViewOverlayImpl {

    private final ViewOverlay overlay;

    ViewOverlayWrapper(@NonNull View host) {
        overlay = host.getOverlay();
    }

    @Override
    public void addDrawable(@NonNull Drawable drawable) {
        overlay.add(drawable);
    }

    @Override
    public void removeDrawable(@NonNull Drawable drawable) {
        overlay.remove(drawable);
    }

}
