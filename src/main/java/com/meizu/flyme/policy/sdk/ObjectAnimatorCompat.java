/*
 * Static helper that forwards the auto-cancel flag to the given ObjectAnimator; the call needs API
 * 18, as the class annotation states.
 */
package com.meizu.flyme.policy.sdk;

import android.animation.ObjectAnimator;

import androidx.annotation.DoNotInline;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

@RequiresApi(18)
public class ObjectAnimatorCompat {

    @DoNotInline
    public static void setAutoCancel(@NonNull ObjectAnimator objectAnimator, boolean autoCancel) {
        objectAnimator.setAutoCancel(autoCancel);
    }
}
