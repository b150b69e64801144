// Stand-in for androidx.core.view.ViewCompat (AndroidX core AAR): hands on to the platform View.
package androidx.core.view;

import android.view.View;

public class ViewCompat {

    public static void postOnAnimation(View view, Runnable action) {
        view.postOnAnimation(action);
    }

    public static void postOnAnimationDelayed(View view, Runnable action, long delayMillis) {
        view.postOnAnimationDelayed(action, delayMillis);
    }
}
