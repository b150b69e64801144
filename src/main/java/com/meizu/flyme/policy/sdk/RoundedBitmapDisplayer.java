/*
 * Displays a loaded bitmap as a rounded-corner drawable. display wraps the bitmap in a
 * RoundedDrawable, which paints it through a clamped BitmapShader. Each time the drawable's bounds
 * change, it maps the bitmap's inset rectangle onto the inset bounds. draw then fills a rounded
 * rectangle of those bounds with that shader.
 */
package com.meizu.flyme.policy.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public class RoundedBitmapDisplayer implements BitmapDisplayer {

    protected final int cornerRadius;
    protected final int margin;

    public RoundedBitmapDisplayer(int cornerRadius) {
        this(cornerRadius, 0);
    }

    public RoundedBitmapDisplayer(int cornerRadius, int margin) {
        this.cornerRadius = cornerRadius;
        this.margin = margin;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // Only ImageViewMaxSizeAware targets are accepted; any other ImageAware throws before a
        // drawable is set.
        if (!(imageAware instanceof ImageViewMaxSizeAware)) {
            throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
        }
        imageAware.setImageDrawable(new RoundedDrawable(bitmap, cornerRadius, margin));
    }

    public static class RoundedDrawable extends Drawable {

        protected final float cornerRadius;
        protected final int margin;

        protected final RectF boundsRect = new RectF();
        protected final RectF shaderBounds;
        protected final BitmapShader shader;
        protected final Paint paint;

        public RoundedDrawable(Bitmap bitmap, int cornerRadius, int margin) {
            this.cornerRadius = cornerRadius;
            this.margin = margin;

            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // The source rectangle trims margin pixels from each side of the bitmap; a 100x80
            // bitmap with margin 5 gives (5,5)-(95,75).
            shaderBounds = new RectF(margin, margin, bitmap.getWidth() - margin, bitmap.getHeight() - margin);

            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(shader);
            paint.setFilterBitmap(true);
            paint.setDither(true);
        }

        @Override
        public void draw(Canvas canvas) {
            // Until the first bounds change, boundsRect is empty, so nothing is drawn.
            canvas.drawRoundRect(boundsRect, cornerRadius, cornerRadius, paint);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            // Uses only width and height, so the rectangle is measured from the canvas origin;
            // with 200x150 bounds and margin 5 it is (5,5)-(195,145).
            boundsRect.set(margin, margin, bounds.width() - margin, bounds.height() - margin);

            final Matrix shaderMatrix = new Matrix();
            // FILL scales each axis on its own, so the aspect ratio is not kept; in the examples
            // the 90x70 source maps onto 190x140, about 2.11 across and 2.0 down.
            shaderMatrix.setRectToRect(shaderBounds, boundsRect, Matrix.ScaleToFit.FILL);
            shader.setLocalMatrix(shaderMatrix);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Always translucent, since the rounded corners leave transparent pixels.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
