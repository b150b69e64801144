/*
 * Invisible placeholder drawable: it draws nothing, ignores alpha and color filters, reports
 * itself as transparent, and carries only an intrinsic width set by the caller.
 */
package com.meizu.flyme.policy.sdk;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FixedSizeDrawable extends Drawable {

    private int intrinsicWidth;
    private int intrinsicHeight;

    public void setIntrinsicWidth(int intrinsicWidth) {
        this.intrinsicWidth = intrinsicWidth;
    }

    /**
     * intrinsicHeight has no setter here, so it reads 0, and BitmapUtil.drawableToBitmap, which
     * needs both sides positive, keeps the requested size.
     */
    @Override
    public int getIntrinsicHeight() {
        return intrinsicHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return intrinsicWidth;
    }

    @Override
    public void draw(@NonNull Canvas canvas) { }

    @Override
    public void setAlpha(int alpha) {}

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {}

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }
}
