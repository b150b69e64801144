package com.meizu.flyme.policy.sdk;

import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Moves one view property to the final position of its AnimatorSettings. The run lasts about as
 * long as a spring of that stiffness and damping takes to settle (4 / (damping * sqrt(stiffness))
 * seconds: 281 ms for 0.9 and 250).
 */
class ViewAnimatorCompat {
    private final View view;
    private final Property<View, Float> property;
    private AnimatorSettings settings = new AnimatorSettings();
    private ObjectAnimator animator;

    ViewAnimatorCompat(View view, Property<View, Float> property) {
        this.view = view;
        this.property = property;
    }

    ViewAnimatorCompat setSettings(AnimatorSettings settings) {
        this.settings = settings;
        return this;
    }

    AnimatorSettings getSettings() {
        return settings;
    }

    void start() {
        cancel();
        animator = ObjectAnimator.ofFloat(view, property, settings.finalPosition);
        animator.setDuration((long) (4000 / (settings.dampingRatio * Math.sqrt(settings.stiffness))));
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    void cancel() {
        if (animator != null) {
            animator.cancel();
        }
    }
}
