/*
 * Interpolates between two packed ARGB colors for animations. Red, green and blue are blended in
 * linear light rather than on their stored values. Alpha is blended directly. Each color channel
 * is raised to the power 2.2, mixed by fraction, raised back by 1/2.2, scaled to 0–255 and
 * repacked. One stateless instance is built when the class loads and is returned by getInstance.
 */
package com.meizu.flyme.policy.sdk;

import android.animation.TypeEvaluator;

import androidx.annotation.NonNull;

public class GammaColorEvaluator implements TypeEvaluator<Integer> {
    private static final GammaColorEvaluator instance;
    static {
        instance = new GammaColorEvaluator();
    }

    @NonNull
    public static GammaColorEvaluator getInstance() {
        return instance;
    }

    @NonNull
    @Override
    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
        // Shifting and then masking with 0xff gives 0..255 even when the int is negative, as it is
        // for alpha above 127.
        int startA = (startValue >> 24 & 0xff);
        final float startAlpha = startA / 255f;
        int startR = (startValue >> 16 & 0xff);
        final float startR_Gamma = (float)Math.pow(startR / 255f, 2.2);
        int startG = (startValue >> 8 & 0xff);
        final float startG_Gamma = (float)Math.pow(startG / 255f, 2.2);
        int startB = (startValue & 0xff);
        final float startB_Gamma = (float)Math.pow(startB / 255f, 2.2);

        int endA = (endValue >> 24 & 0xff);
        final float endAlpha = endA / 255f;
        int endR = (endValue >> 16 & 0xff);
        final float endR_Gamma = (float)Math.pow(endR / 255f, 2.2);
        int endG = (endValue >> 8 & 0xff);
        final float endG_Gamma = (float)Math.pow(endG / 255f, 2.2);
        int endB = (endValue & 0xff);
        final float endB_Gamma = (float)Math.pow(endB / 255f, 2.2);

        final float a = startAlpha + (endAlpha - startAlpha) * fraction;
        // Example: halfway between red 0 and red 255, the linear value is 0.5, and 0.5^(1/2.2) ≈
        // 0.73, so the result is about 186 rather than 128.
        final float r_Gamma = startR_Gamma + (endR_Gamma - startR_Gamma) * fraction;
        final float g_Gamma = startG_Gamma + (endG_Gamma - startG_Gamma) * fraction;
        final float b_Gamma = startB_Gamma + (endB_Gamma - startB_Gamma) * fraction;

        final float a_Final = a * 255f;
        final float r_Final = (float)Math.pow(r_Gamma, 1 / 2.2) * 255f;
        final float g_Final = (float)Math.pow(g_Gamma, 1 / 2.2) * 255f;
        final float b_Final = (float)Math.pow(b_Gamma, 1 / 2.2) * 255f;
        // A rounded alpha of 255 shifted left by 24 lands in the sign bit, which is the usual
        // packed form of an opaque color.
        return (Math.round(a_Final) << 24)
                | (Math.round(r_Final) << 16)
                | (Math.round(g_Final) << 8)
                | (Math.round(b_Final));
    }
}
