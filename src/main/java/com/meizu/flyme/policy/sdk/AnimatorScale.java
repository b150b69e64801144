/*
 * Reads the system animator duration scale. It reads Global settings on API 17 and later, System
 * settings on API 16, and falls back to defaultScale on older releases. Both settings reads also
 * return 1.0 when the value is absent.
 */
package com.meizu.flyme.policy.sdk;

import android.content.ContentResolver;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public class AnimatorScale {
    private static float defaultScale = 1.0f;

    public float getAnimatorDurationScale(@NonNull ContentResolver contentResolver) {
        float animatorDurationScale;
        int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            animatorDurationScale = Settings.Global.getFloat(contentResolver, "animator_duration_scale", 1.0f);
        } else if (version == Build.VERSION_CODES.JELLY_BEAN) {
            animatorDurationScale = Settings.System.getFloat(contentResolver, "animator_duration_scale", 1.0f);
        } else {
            animatorDurationScale = defaultScale;
        }
        return animatorDurationScale;
    }
}
