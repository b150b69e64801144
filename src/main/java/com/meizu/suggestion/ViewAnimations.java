/*
 * Builds unstarted Animator objects for callers to start. They cover a width-and-fade expand or
 * collapse of a panel with its container, scale-and-fade in and out of a single view, a linked
 * shrink and restore of two views, and a short animator that changes nothing. Width animations
 * write the panel's layout params on every frame and request a layout, while the others drive view
 * properties directly.
 */
package com.meizu.suggestion;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.meizu.flyme.policy.sdk.BezierInterpolator;
import com.meizu.suggestion.util.ClippedLinearLayout;

class ViewAnimations {

    /**
     * Shrinks the panel from its current measured width to zero over 250 ms while panel and
     * container fade out; the right clip inset from resources is applied first.
     */
    static Animator collapse(final ClippedLinearLayout panel, final View container) {
        panel.setClipInsets(0, 0, panel.getResources().getDimensionPixelSize(
                R.dimen.expand_container_clip_right), 0);
        ValueAnimator panelAnimator = ValueAnimator.ofInt(panel.getMeasuredWidth(), 0);
        panelAnimator.setDuration(250L);
        panelAnimator.setInterpolator(new BezierInterpolator(0.25f, 0.1f, 0.25f, 1));
        panelAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int animatedValue = (int) valueAnimator.getAnimatedValue();
                panel.getLayoutParams().width = animatedValue;
                panel.requestLayout();
            }
        });
        Animator panelFadeAnimator = ObjectAnimator.ofFloat(
                panel, View.ALPHA, 1.0f, 0.0f);
        panelFadeAnimator.setDuration(200L);
        // Fade ends together with the width animation
        panelFadeAnimator.setStartDelay(panelAnimator.getDuration() - panelFadeAnimator.getDuration());
        panelFadeAnimator.setInterpolator(new BezierInterpolator(0.25f, 0.1f, 0.25f, 1));
        Animator containerFadeAnimator = ObjectAnimator.ofFloat(
                container, View.ALPHA, 1.0f, 0.0f);
        containerFadeAnimator.setDuration(200L);
        // Same 50 ms delay as the panel fade, 250 minus 200, so both views reach zero alpha just
        // as the width reaches zero.
        containerFadeAnimator.setStartDelay(panelAnimator.getDuration() - containerFadeAnimator.getDuration());
        containerFadeAnimator.setInterpolator(new BezierInterpolator(0.25f, 0.1f, 0.25f, 1));

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(panelAnimator, panelFadeAnimator, containerFadeAnimator);
        return animatorSet;
    }

    /**
     * Measures the panel first to get a target width, at most 1000 px wide and exactly 150 px
     * high. The width then grows from zero to that value over 250 ms, while both fades start at
     * once and end 50 ms earlier. The final layout width stays at that fixed pixel value.
     */
    static Animator expand(final ClippedLinearLayout panel, final View container) {
        panel.setClipInsets(0, 0, panel.getResources().getDimensionPixelSize(
                R.dimen.expand_container_clip_right), 0);
        panel.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        ValueAnimator panelAnimator = ValueAnimator.ofInt(0, panel.getMeasuredWidth());
        panelAnimator.setDuration(250L);
        panelAnimator.setInterpolator(new BezierInterpolator(0.25f, 0.1f, 0.25f, 1));
        panelAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int animatedValue = (int) valueAnimator.getAnimatedValue();
                panel.getLayoutParams().width = animatedValue;
                panel.requestLayout();
            }
        });
        Animator panelFadeAnimator = ObjectAnimator.ofFloat(
                panel, View.ALPHA, 0.0f, 1.0f);
        panelFadeAnimator.setDuration(200L);
        panelFadeAnimator.setInterpolator(new BezierInterpolator(0.25f, 0.1f, 0.25f, 1));

        Animator containerFadeAnimator = ObjectAnimator.ofFloat(
                container, View.ALPHA, 0.0f, 1.0f);
        containerFadeAnimator.setDuration(200L);
        containerFadeAnimator.setInterpolator(new BezierInterpolator(0.25f, 0.1f, 0.25f, 1));

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(containerFadeAnimator, panelFadeAnimator, panelAnimator);
        return animatorSet;
    }

    /**
     * Grows the view from 80% to full size while fading in, over 200 ms after the given delay.
     */
    static Animator scaleIn(View view, long delay) {
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(
                ObjectAnimator.ofFloat(view, View.SCALE_X, 0.8f, 1.0f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.8f, 1.0f),
                ObjectAnimator.ofFloat(view, View.ALPHA, 0.0f, 1.0f)
        );
        animSet.setDuration(200);
        animSet.setStartDelay(delay);
        animSet.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1));
        return animSet;
    }

    /**
     * Reverse of scaleIn with no delay and lasting 300 ms; the view ends transparent at 80% size.
     */
    static Animator scaleOut(View view) {
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(
                ObjectAnimator.ofFloat(view, View.SCALE_X, 1.0f, 0.8f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 1.0f, 0.8f),
                ObjectAnimator.ofFloat(view, View.ALPHA, 1.0f, 0.0f)
        );
        animSet.setDuration(300);
        animSet.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1));
        return animSet;
    }

    /**
     * Animates the constant 1.0 for 50 ms and touches no view, so it only takes up time where an
     * Animator is expected.
     */
    static Animator createNoOpAnimator(final View trigger, final boolean isScaleOut) {
        ValueAnimator va = ValueAnimator.ofFloat(1.0f, 1.0f);
        va.setDuration(50);
        return va;
    }

    /**
     * Only target's scaleX is driven by the ObjectAnimator; the listener copies each value to
     * target's scaleY and to both scales of small, so the two views shrink together to 80% in 50
     * ms.
     */
    static Animator shrinkScale(final View target, final View small) {
        ValueAnimator va = ObjectAnimator.ofFloat(target, View.SCALE_X, 1.0f, 0.8f);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                target.setScaleY(value);
                small.setScaleX(value);
                small.setScaleY(value);
            }
        });
        va.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1));
        va.setDuration(50);
        return va;
    }

    static Animator restoreScale(final View target, final View small) {
        // Starting from the target's current scaleX lets a restore continue from mid-shrink, for
        // example from 0.9 back to 1.0, without a jump.
        ValueAnimator va = ObjectAnimator.ofFloat(target, View.SCALE_X, target.getScaleX(), 1.0f);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                target.setScaleY(value);
                small.setScaleX(value);
                small.setScaleY(value);
            }
        });
        va.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1));
        va.setDuration(50);
        return va;
    }
}
