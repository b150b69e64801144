/*
 * Universal Image Loader view wrapper for an ImageView. When the view has no positive width or
 * height yet, it falls back to the ImageView's max width or height, read by reflection, so the
 * loader still gets a target size. It takes the scale type from the live ImageView and starts an
 * AnimationDrawable once it is set.
 */
package com.meizu.flyme.policy.sdk;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;

import java.lang.reflect.Field;

public class ImageViewMaxSizeAware extends ViewAware {
    public ImageViewMaxSizeAware(ImageView imageView) {
        super(imageView);
    }

    // Reads a private int field of ImageView; 0 when unset or unreadable.
    private static int getIntField(Object obj, String name) {
        try {
            // getDeclaredField is called on ImageView.class, so the field must be declared on
            // ImageView itself. Any lookup or access failure is logged and yields 0.
            Field field = ImageView.class.getDeclaredField(name);
            field.setAccessible(true);

            int result = (Integer) field.get(obj);
            // Integer.MAX_VALUE is handled like a non-positive value, so a view whose max size is
            // that value reports 0 rather than an enormous target size.
            if (result <= 0 || result >= Integer.MAX_VALUE) {
                result = 0;
            }
            return result;
        } catch (Exception e) {
            LogUtils.error(e);
        }
        return 0;
    }

    @Override
    public int getHeight() {
        int height = super.getHeight();
        // The max size is tried only when the base height is zero or less and the view is still
        // referenced. For example, a base value of 0 with mMaxHeight 300 gives 300.
        if (height <= 0) {
            ImageView imageView = (ImageView) this.viewRef.get();
            if (imageView != null) {
                height = getIntField(imageView, "mMaxHeight");
            }
        }
        return height;
    }

    @Override
    public int getWidth() {
        int width = super.getWidth();
        if (width <= 0) {
            ImageView imageView = (ImageView) this.viewRef.get();
            if (imageView != null) {
                width = getIntField(imageView, "mMaxWidth");
            }
        }
        return width;
    }

    @Override
    public ViewScaleType getScaleType() {
        ImageView imageView = (ImageView) this.viewRef.get();
        // Falls back to the base class when the weak reference has been cleared.
        return imageView != null ? ViewScaleType.fromImageView(imageView) : super.getScaleType();
    }

    @Override
    public ImageView getWrappedView() {
        return (ImageView) super.getWrappedView();
    }

    @Override
    protected void setImageBitmapInto(Bitmap bitmap, View view) {
        ((ImageView) view).setImageBitmap(bitmap);
    }

    @Override
    protected void setImageDrawableInto(Drawable drawable, View view) {
        ((ImageView) view).setImageDrawable(drawable);
        // An animated drawable is started as soon as it is set; other drawables are only set.
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }
}
