/*
 * Renders a Drawable into a Bitmap and can crop that bitmap into a round image. drawableToBitmap
 * returns a BitmapDrawable's own bitmap, and for any other drawable it draws onto a new bitmap.
 * toCircleBitmap calls it, paints an oval mask at the requested size, then blends the bitmap into
 * the mask with its border trimmed.
 */
package com.meizu.flyme.policy.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.Log;

public class BitmapUtil {
    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        long cur = SystemClock.uptimeMillis();
        if (drawable == null) return null;
        
        // The requested size is ignored on this path, and the caller gets the drawable's own
        // bitmap, which may be null.
        if (drawable instanceof BitmapDrawable) return ((BitmapDrawable)drawable).getBitmap();
        
        int drawableW = drawable.getIntrinsicWidth();
        int drawableH = drawable.getIntrinsicHeight();
        Log.i("BitmapUtil", "drawableToBitmap not BitmapDrawable, drawable=" + drawable.getClass() + " w=" + drawableW + ", h=" + drawableH);
        // The intrinsic size replaces the requested one only when both sides are positive; for
        // example, an intrinsic size of 48x0 keeps the requested size.
        if (drawableW > 0 && drawableH > 0) {
            width = drawableW;
            height = drawableH;
        }
        
        // This is the last fallback, so createBitmap never receives a zero or negative side.
        if (width <= 0 || height <= 0) {
            width = height = 100;
        }
        
        // Opaque drawables use RGB_565, which has no alpha and half the bytes per pixel; anything
        // else keeps alpha with ARGB_8888.
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas       = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG));
        // The bounds must cover the whole bitmap, or the drawable paints at whatever bounds it had
        // before.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        cur = SystemClock.uptimeMillis() - cur;
        Log.i("BitmapUtil", "drawableToBitmap time=" + cur + ", to w=" + width + ", h=" + height);
        return bitmap;
    }


    public static Bitmap toCircleBitmap(Drawable drawable, int width, int height, float padding) {
        long cur = SystemClock.uptimeMillis();
        Bitmap bitmap = drawableToBitmap(drawable, width, height);
        if (drawable != null && bitmap != null) {
            int fromW = bitmap.getWidth();
            int fromH = bitmap.getHeight();
            // the same padding, derived from the width, is cut from every side
            int paddingX = (int)(fromW * padding);
            // With fromW 200, fromH 160 and padding 0.1, paddingX is 20, so the source rectangle
            // is (20,20)-(180,140).
            Rect fromRect = new Rect(paddingX, paddingX, fromW - paddingX, fromH - paddingX);
            Rect toRect = new Rect(0, 0, width, height);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setFilterBitmap(true);
            Bitmap output = Bitmap.createBitmap(width,
                    height, Bitmap.Config.ARGB_8888);
            float roundPx;
            RectF rectF = new RectF(toRect);

            Canvas canvas = new Canvas(output);

            paint.setColor(0xff424242);
            roundPx = toRect.width() / 2f;
            // Radii of half the width and half the height make an ellipse, or a circle when the
            // target is square. SRC_IN below then keeps bitmap pixels only inside it, leaving the
            // corners transparent.
            canvas.drawRoundRect(rectF, roundPx, toRect.height() / 2f, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            canvas.drawBitmap(bitmap, fromRect, toRect, paint);

            cur = SystemClock.uptimeMillis() - cur;
            Log.i("BitmapUtil", "toCircleBitmap(float padding) time=" + cur + ", from w=" + fromW + ", h=" + fromH + ", to w=" + width + ", h=" + height);
            return output;
        }
        return null;
    }
}
