package com.meizu.flyme.policy.sdk;

/**
 * Spring settings of a ViewAnimatorCompat: damping ratio, stiffness and the value to settle at.
 */
class AnimatorSettings {
    float dampingRatio = 0.5F;
    float stiffness = 1500.0F;
    float finalPosition;

    AnimatorSettings setDampingRatio(float dampingRatio) {
        this.dampingRatio = dampingRatio;
        return this;
    }

    AnimatorSettings setStiffness(float stiffness) {
        this.stiffness = stiffness;
        return this;
    }

    AnimatorSettings setFinalPosition(float finalPosition) {
        this.finalPosition = finalPosition;
        return this;
    }
}
