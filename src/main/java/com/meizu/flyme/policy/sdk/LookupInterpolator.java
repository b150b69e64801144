package com.meizu.flyme.policy.sdk;

import android.view.animation.Interpolator;

/**
 * Template interpolator for animation curves that are defined by a set of step values.
 *
 */

abstract class LookupInterpolator implements Interpolator {

    private final float[] mValues;
    private final float mStep;

    /**
     * @param values Values of the animation curve specified as equally-distributed samples of the
     *               output between 0 and 1.  Must have at least 2 elements. Can't be null.
     */
    protected LookupInterpolator(float[] values) {
        mValues = values;
        // Spacing between samples, e.g. 5 values give 0.25.
        mStep = 1f / (values.length - 1);
    }

    @Override
    public float getInterpolation(float input) {
        if (input >= 1.0f) {
            return 1.0f;
        } else if (input <= 0f) {
            return 0f;
        }

        // Example with 5 values and input 0.6: position 2, diff 0.1, weight 0.4. The result is v2
        // + 0.4*(v3-v2). The min keeps position+1 inside the array.
        int position = Math.min(
                (int) (input * (mValues.length - 1)), mValues.length - 2);
        float quantizedValue = position * mStep;
        float diff = input - quantizedValue;
        float weight = diff / mStep;
        return mValues[position] + weight * (mValues[position + 1] - mValues[position]);
    }
}
