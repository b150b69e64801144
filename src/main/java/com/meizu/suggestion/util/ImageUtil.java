/*
 * Loads an image from a Uri away from the calling thread, crops it to a circle of the given size
 * and sets it on an ImageView. displayCircleImage builds the Rx chain and toCircleDrawable does
 * the bitmap conversion.
 */
package com.meizu.suggestion.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import com.meizu.flyme.policy.sdk.BitmapUtil;
import com.meizu.flyme.policy.sdk.UriDrawableLoader;

import java.lang.ref.WeakReference;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class ImageUtil {

    public static void displayCircleImage(ImageView imageView, final Uri uri, final int width, final int height) {
        // Weak reference so a pending load does not keep the view alive; the application context
        // is captured instead of the view's.
        final WeakReference<ImageView> imageRef = new WeakReference<>(imageView);
        final Context context = imageView.getContext().getApplicationContext();
        // The emitted 0 only triggers the chain; loading runs on the IoHolder scheduler and
        // delivery on the MainHolder one.
        Observable.just(0)
                .map(new Func1<Integer, Drawable>() {
                    @Override
                    public Drawable call(Integer intData) {
                        Drawable drawable = UriDrawableLoader.loadDrawable(context, uri);
                        return toCircleDrawable(context.getResources(), drawable, width, height);
                    }
                })
                .subscribeOn(WorkerScheduler.IoHolder.ioScheduler)
                .observeOn(WorkerScheduler.MainHolder.mainScheduler)
                .subscribe(new Action1<Drawable>() {
                    @Override
                    public void call(Drawable drawable) {
                        ImageView imgV = imageRef.get();
                        // Nothing is set when loading produced no drawable or the view has been
                        // collected.
                        if (drawable == null || imgV == null) return;
                        imgV.setImageDrawable(drawable);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors are only logged; the view keeps its current image.
                        Log.e("ImageUtil", "displayCircleImage error: " + throwable.getMessage());
                    }
                });
    }

    private static Drawable toCircleDrawable(Resources res, Drawable drawable, int width, int height) {
        // Width, height and the factor go to BitmapUtil unchanged; wrapping with the app resources
        // gives the drawable their display density.
        Bitmap circleBitmap = BitmapUtil.toCircleBitmap(drawable, width, height, 0.082f);
        return new BitmapDrawable(res, circleBitmap);
    }
}
