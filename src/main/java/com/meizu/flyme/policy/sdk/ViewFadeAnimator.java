/*
 * Fades a view's alpha along a fixed path interpolator while scaling it on X and Y with
 * ViewAnimatorCompat animators, damping 0.9 and stiffness 250. configure creates all the
 * animators, so it must run before start, hide, setDuration or setTargetAlpha. show only calls
 * configure with alpha 0.8, scale 0.9 and 200 ms, and nothing moves until start. start drives
 * alpha from 1 toward the target and the scales toward their targets. hide sends the scales back
 * to 1 and reverses the alpha animation.
 */
package com.meizu.flyme.policy.sdk;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.core.view.animation.PathInterpolatorCompat;

public class ViewFadeAnimator {
    private ObjectAnimator animator;
    /**
     * Cubic path with control points (0.4, 0) and (0.58, 1), shared by every instance for the
     * alpha fade.
     */
    private static final Interpolator INTERPOLATOR = PathInterpolatorCompat.create(0.4F, 0.0F, 0.58F, 1.0F);
    private ViewAnimatorCompat scaleXAnimator;
    private ViewAnimatorCompat scaleYAnimator;
    private PropertyValuesHolder alphaHolder;
    private View target;
    private float targetAlpha;
    private float targetScaleX;
    private float targetScaleY;
    private int duration;

    public ViewFadeAnimator(View view) {
        this.target = view;
    }

    public void show() {
        this.configure(0.8F, 0.9F, 0.9F, 200);
    }

    /**
     * Each call builds new scale and alpha animators and replaces the previous ones.
     */
    public void configure(float targetAlpha, float widthDegrade, float heightDegrade, int duration) {
        this.duration = duration;
        this.targetAlpha = targetAlpha;
        this.targetScaleX = widthDegrade;
        this.targetScaleY = heightDegrade;
        AnimatorSettings settings = (new AnimatorSettings()).setDampingRatio(0.9F).setStiffness(250.0F);
        this.scaleXAnimator = (new ViewAnimatorCompat(this.target, View.SCALE_X)).setSettings(settings);
        this.scaleYAnimator = (new ViewAnimatorCompat(this.target, View.SCALE_Y)).setSettings(settings);
        // The alpha always starts at 1.0, so start fades from fully opaque to targetAlpha whatever
        // the view's current alpha is.
        this.alphaHolder = PropertyValuesHolder.ofFloat("alpha", 1.0F, this.targetAlpha);
        this.animator = ObjectAnimator.ofPropertyValuesHolder(this.target, this.alphaHolder);
        this.animator.setInterpolator(INTERPOLATOR);
        this.animator.setDuration(this.duration);
    }

    public void hide() {
        this.scaleXAnimator.getSettings().setFinalPosition(1.0F);
        this.scaleYAnimator.getSettings().setFinalPosition(1.0F);
        this.scaleXAnimator.start();
        this.scaleYAnimator.start();
        // Running the alpha animator backwards returns alpha toward 1.0 while the scale animators
        // head back to 1.0.
        this.animator.reverse();
    }

    public void start() {
        // Running scale animators are cancelled before their final positions change, and then
        // started again toward the new targets.
        this.scaleXAnimator.cancel();
        this.scaleYAnimator.cancel();
        this.scaleXAnimator.getSettings().setFinalPosition(this.targetScaleX);
        this.scaleYAnimator.getSettings().setFinalPosition(this.targetScaleY);
        this.scaleXAnimator.start();
        this.scaleYAnimator.start();
        this.animator.start();
    }

    public void setDuration(int duration) {
        // An unchanged value is skipped, so the animator's duration is set only on a real change.
        if (this.duration != duration) {
            this.duration = duration;
            this.animator.setDuration((long) duration);
        }
    }

    public void setTargetAlpha(float targetAlpha) {
        this.targetAlpha = targetAlpha;
        // The holder is rebuilt from 1.0, so a new target changes only where the fade ends.
        this.alphaHolder.setFloatValues(1.0F, this.targetAlpha);
        this.animator.setValues(new PropertyValuesHolder[]{this.alphaHolder});
    }

    public void setTargetScaleX(float targetScaleX) {
        // Only stored here. The value takes effect at the next start.
        this.targetScaleX = targetScaleX;
    }

    public void setTargetScaleY(float targetScaleY) {
        this.targetScaleY = targetScaleY;
    }
}
