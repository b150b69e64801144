/*
 * Scrolls a view automatically while a touch is held near its edges. onTouch turns each touch
 * position into a per-axis velocity, from how deep it sits in the edge margin, shaped by an
 * accelerate curve, scaled to the target size and bounded by min/max limits. It stores that
 * velocity in ScrollAnimator and starts ScrollRunnable when the subclass says it can scroll that
 * way. The runnable reposts itself every animation frame, passing a time-based delta to scrollBy
 * until ramp-down ends or scrolling becomes impossible. The flags active, startPending and
 * delayStarted coordinate starts and stops between onTouch and the runnable.
 */
package com.meizu.flyme.policy.sdk;

import android.content.res.Resources;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

public abstract class AutoScrollListener implements View.OnTouchListener {
    private static final int tapTimeout = ViewConfiguration.getTapTimeout();
    final ScrollAnimator scroller;
    final View view;
    /**
     * True from startScrolling until a stop before the first frame or until the runnable finds the
     * animator finished or the view unable to scroll.
     */
    boolean active;
    private int activationDelay;
    private int edgeType;
    /**
     * Set on each ACTION_DOWN and cleared by the runnable's first frame, so the cancel event goes
     * to the view at most once per gesture.
     */
    boolean needsCancelEvent;
    private Runnable scrollRunnable;
    /**
     * Reset on ACTION_DOWN; once the first start of a gesture has waited activationDelay, later
     * restarts in that gesture run immediately.
     */
    private boolean delayStarted;
    /**
     * True between startScrolling and the runnable's first run, which calls scroller.start();
     * stopScrolling uses it to tell a not-yet-started scroll from one that needs a ramp-down.
     */
    boolean startPending;
    /**
     * Defaults to false, so onTouch ignores every event until setEnabled(true) is called.
     */
    private boolean enabled;
    private boolean exclusive;
    private final Interpolator interpolator = new AccelerateInterpolator();
    /**
     * Each per-axis array uses index 0 for x and index 1 for y; the velocity arrays hold pixels
     * per millisecond because their setters divide by 1000.
     */
    private float[] relativeEdges = new float[]{0.0f, 0.0f};
    private float[] maximumEdges = new float[]{Float.MAX_VALUE, Float.MAX_VALUE};
    private float[] relativeVelocity = new float[]{0.0f, 0.0f};
    private float[] minimumVelocity = new float[]{0.0f, 0.0f};
    private float[] maximumVelocity = new float[]{Float.MAX_VALUE, Float.MAX_VALUE};

    public AutoScrollListener(@NonNull View view) {
        this.scroller = new ScrollAnimator();
        this.view = view;
        // Limits are 1575 dp/s and 315 dp/s converted to pixels and rounded; at density 2 the
        // maximum becomes 3150 px/s, stored as 3.15 px/ms.
        float density = Resources.getSystem().getDisplayMetrics().density;
        int maxVelocity = (int) (1575.0f * density + 0.5f);
        this.setMaximumVelocity(maxVelocity, maxVelocity);
        int minVelocity = (int) (density * 315.0f + 0.5f);
        this.setMinimumVelocity(minVelocity, minVelocity);
        this.setEdgeType(1);
        this.setMaximumEdges(Float.MAX_VALUE, Float.MAX_VALUE);
        this.setRelativeEdges(0.2f, 0.2f);
        this.setRelativeVelocity(1.0f, 1.0f);
        // A touch released before this delay sets active to false while startPending is still
        // true, so the delayed runnable finds active false and never scrolls.
        this.setActivationDelay(tapTimeout);
        this.setRampUpDuration(500);
        this.setRampDownDuration(500);
    }

    static float clamp(float value, float min, float max) {
        if (value > max) {
            return max;
        } else if (value < min) {
            return min;
        } else {
            return value;
        }
    }

    static int clampInt(int value, int min, int max) {
        if (value > max) {
            return max;
        } else if (value < min) {
            return min;
        } else {
            return value;
        }
    }

    /**
     * The edge value span, in -1..1, is multiplied by relativeVelocity times the target size, and
     * its magnitude is clamped while its sign is kept. For example, span 0.5, the default relative
     * velocity 0.001 and a 1000 px view give 0.5 px/ms, which a 0.63 px/ms minimum raises to 0.63.
     * Any nonzero span therefore moves at least at the minimum speed.
     */
    private float computeAxisVelocity(int axis, float coordinate, float srcSize, float dstSize) {

        float span = this.computeInterpolatedVelocity(this.relativeEdges[axis], srcSize, this.maximumEdges[axis], coordinate);
        if (span == 0.0F) {
            return 0.0F;
        }
        float factor = this.relativeVelocity[axis];
        float minVelocity = this.minimumVelocity[axis];
        float maxVelocity = this.maximumVelocity[axis];
        float velocityFactor = factor * dstSize;
        return span > 0.0F ? clamp(span * velocityFactor, minVelocity, maxVelocity) : -clamp(-span * velocityFactor, minVelocity, maxVelocity);
    }

    /**
     * Returns how strongly a position inInside the margin triggers scrolling, given its distance
     * from one edge. Types 0 and 1 scale linearly from 1 at the edge to 0 at the margin, so margin
     * 40 and distance 10 give 0.75. Past the edge (negative distance), type 1 keeps 1 only while
     * active, and type 0 gives 0. Type 2 reacts only past the edge, growing by distance over
     * margin. A zero margin returns 0 before any division.
     */
    private float computeEdgeScale(float inValue, float margin) {
        if (margin == 0.0F) {
            return 0.0F;
        } else {
            switch(this.edgeType) {
                case 0:
                case 1:
                    if (inValue < margin) {
                        if (inValue >= 0.0F) {
                            return 1.0F - inValue / margin;
                        }

                        if (this.active && this.edgeType == 1) {
                            return 1.0F;
                        }
                    }
                    break;
                case 2:
                    if (inValue < 0.0F) {
                        return inValue / -margin;
                    }
            }

            return 0.0F;
        }
    }

    /**
     * The margin is the size ratio capped at maxMargin. Scales for the start edge and the end edge
     * are subtracted, so being near the end gives a positive result and being near the start a
     * negative one. The magnitude is then squared by AccelerateInterpolator. Example: size 200 and
     * ratio 0.2 give margin 40; position 190 is 10 from the end, which gives 0.75 and then 0.5625.
     */
    private float computeInterpolatedVelocity(float srcEdgeRatio, float srcSize, float maxMargin, float position) {

        float limMargin = clamp(srcEdgeRatio * srcSize, 0.0F, maxMargin);
        float startBeforeScaled = this.computeEdgeScale(position, limMargin);
        float endAfterScaled = this.computeEdgeScale(srcSize - position, limMargin);
        float velocity = endAfterScaled - startBeforeScaled;
        float value;
        if (velocity < 0.0F) {
            value = -this.interpolator.getInterpolation(-velocity);
        } else if (velocity > 0.0F) {
            value = this.interpolator.getInterpolation(velocity);
        } else {
            return 0.0F;
        }
        return clamp(value, -1.0F, 1.0F);
    }


    /**
     * Before the animator has started, clearing active is enough, because the pending runnable
     * then does nothing. After it has started, requestStop begins a ramp-down, and the runnable
     * keeps scrolling until isFinished.
     */
    private void stopScrolling() {
        if (this.startPending) {
            this.active = false;
        } else {
            this.scroller.requestStop();
        }
    }

    /**
     * The runnable is created once and reused. It runs at once if the delay was already spent in
     * this gesture or the delay is not positive; otherwise it is posted after activationDelay.
     */
    private void startScrolling() {
        if (this.scrollRunnable == null) {
            this.scrollRunnable = new ScrollRunnable();
        }
        this.active = true;
        startPending = true;
        if (this.delayStarted || this.activationDelay <= 0) {
            this.scrollRunnable.run();
        } else {
            ViewCompat.postOnAnimationDelayed(this.view, this.scrollRunnable, (long) this.activationDelay);
        }
        this.delayStarted = true;
    }


    public abstract boolean canScrollHorizontally(int direction);

    public abstract boolean canScrollVertically(int direction);


    /**
     * Sends ACTION_CANCEL to the target view so it abandons its own handling of the current
     * gesture once auto-scrolling takes over; the obtained event is recycled after use.
     */
    void sendCancelEvent() {
        long now = SystemClock.uptimeMillis();
        MotionEvent cancelEvent = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0.0F, 0.0F, 0);
        this.view.onTouchEvent(cancelEvent);
        cancelEvent.recycle();
    }

    @NonNull
    public AutoScrollListener setActivationDelay(int delayMillis) {
        this.activationDelay = delayMillis;
        return this;
    }


    @NonNull
    public AutoScrollListener setEdgeType(int edgeType) {
        this.edgeType = edgeType;
        return this;
    }

    /**
     * Disabling while enabled stops any scroll in progress; the other setters return this for
     * chaining.
     */
    public AutoScrollListener setEnabled(boolean enabled) {
        if (this.enabled && !enabled) {
            this.stopScrolling();
        }
        this.enabled = enabled;
        return this;
    }

    @NonNull
    public AutoScrollListener setMaximumEdges(float maxEdgeX, float maxEdgeY) {
        this.maximumEdges[0] = maxEdgeX;
        this.maximumEdges[1] = maxEdgeY;
        return this;
    }

    /**
     * Takes pixels per second and stores pixels per millisecond, matching the millisecond elapsed
     * time used in computeScrollDelta.
     */
    @NonNull
    public AutoScrollListener setMaximumVelocity(float maximumVelocityX, float maximumVelocityY) {
        this.maximumVelocity[0] = maximumVelocityX / 1000.0F;
        this.maximumVelocity[1] = maximumVelocityY / 1000.0F;
        return this;
    }

    /**
     * ACTION_DOWN falls through into ACTION_MOVE so the first touch point also sets a velocity.
     * The size of v, the touched view, defines the edges, and the size of the target view scales
     * the speed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (!this.enabled) {
            return false;
        } else {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_CANCEL:
                    this.stopScrolling();
                    break;
                case MotionEvent.ACTION_DOWN:
                    this.needsCancelEvent = true;
                    this.delayStarted = false;
                case MotionEvent.ACTION_MOVE:
                    float horizontalVelocity = this.computeAxisVelocity(0, ev.getX(), (float) v.getWidth(), (float) this.view.getWidth());
                    float verticalVelocity = this.computeAxisVelocity(1, ev.getY(), (float) v.getHeight(), (float) this.view.getHeight());
                    this.scroller.setVelocity(horizontalVelocity, verticalVelocity);
                    if (!this.active && this.canScroll()) {
                        this.startScrolling();
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                default:
                    break;
                case MotionEvent.ACTION_UP:
                    this.stopScrolling();
            }

            return this.exclusive && this.active;
        }
    }

    @NonNull
    public AutoScrollListener setMinimumVelocity(float minimumVelocityX, float minimumVelocityY) {
        this.minimumVelocity[0] = minimumVelocityX / 1000.0F;
        this.minimumVelocity[1] = minimumVelocityY / 1000.0F;
        return this;
    }

    @NonNull
    public AutoScrollListener setRampDownDuration(int durationMillis) {
        this.scroller.setRampDownDuration(durationMillis);
        return this;
    }

    @NonNull
    public AutoScrollListener setRampUpDuration(int durationMillis) {
        this.scroller.setRampUpDuration(durationMillis);
        return this;
    }

    @NonNull
    public AutoScrollListener setRelativeEdges(float relativeEdgeX, float relativeEdgeY) {
        this.relativeEdges[0] = relativeEdgeX;
        this.relativeEdges[1] = relativeEdgeY;
        return this;
    }

    /**
     * The value is a fraction of the target size per second; the default 1.0 means a full view
     * size per second at full edge strength.
     */
    @NonNull
    public AutoScrollListener setRelativeVelocity(float relativeVelocityX, float relativeVelocityY) {
        this.relativeVelocity[0] = relativeVelocityX / 1000.0F;
        this.relativeVelocity[1] = relativeVelocityY / 1000.0F;
        return this;
    }

    public abstract void scrollBy(int dx, int dy);

    /**
     * Directions come from the signs of the animator's current velocities; scrolling is possible
     * if either axis has a direction the subclass accepts.
     */
    boolean canScroll() {
        int verticalDirection = this.scroller.getVerticalDirection();
        int horizontalDirection = this.scroller.getHorizontalDirection();
        return verticalDirection != 0 && this.canScrollVertically(verticalDirection) || horizontalDirection != 0 && this.canScrollHorizontally(horizontalDirection);
    }

    /**
     * Holds the current velocity and turns elapsed time into per-frame deltas, ramping speed up
     * after start() and back down after requestStop().
     */
    private static class ScrollAnimator {
        private int rampDownDuration;
        private int rampUpDuration;
        private int effectiveRampDown;
        private int deltaX;
        private int deltaY;
        private float stopValue;
        private float velocityX;
        private float velocityY;
        private long startTime = Long.MIN_VALUE;
        private long stopTime = -1L;
        private long lastUpdateTime = 0L;

        ScrollAnimator() {
            this.deltaX = 0;
            this.deltaY = 0;
        }


        /**
         * Progress runs 0 to 0.5 over rampUpDuration, then from 1 - stopValue to 1 over
         * effectiveRampDown after a stop. Through easeOutCurve this gives speed 0 to 1, then back
         * to 0 with no jump. A stop at progress 0.25 (curve 0.75) resumes at 0.75, which is also
         * 0.75 on the curve.
         */
        private float computeProgress(long time) {
            if (time < this.startTime) {
                return 0.0F;
            } else if (stopTime >= 0L && time >= stopTime) {
                return (1.0F - stopValue) + stopValue * AutoScrollListener.clamp((float) (time - stopTime) / (float) effectiveRampDown, 0.0F, 1.0F);
            } else {
                return 0.5F * AutoScrollListener.clamp((float) (time - startTime) / (float) rampUpDuration, 0.0F, 1.0F);
            }
        }

        /**
         * The delta is velocity in px/ms times elapsed ms times the ramp factor, truncated to int.
         * At 3 px/ms, 16 ms and ramp 1 it is 48 px. A zero lastUpdateTime means start() was never
         * called.
         */
        public void computeScrollDelta() {
            if (lastUpdateTime == 0L) {
                throw new RuntimeException("Cannot compute scroll delta before calling start()");
            } else {
                long currentTime = AnimationUtils.currentAnimationTimeMillis();
                float rampValue = easeOutCurve(computeProgress(currentTime));
                long elapsed = currentTime - lastUpdateTime;
                lastUpdateTime = currentTime;
                float scale = (float) elapsed * rampValue;
                this.deltaX = (int) (velocityX * scale);
                this.deltaY = (int) (velocityY * scale);
            }
        }

        public int getDeltaX() {
            return this.deltaX;
        }

        public int getDeltaY() {
            return this.deltaY;
        }

        /**
         * Gives the sign of the velocity; zero velocity divides 0 by 0, and the resulting NaN
         * casts to int 0, so it reports no direction.
         */
        public int getHorizontalDirection() {
            return (int) (velocityX / Math.abs(velocityX));
        }

        public int getVerticalDirection() {
            return (int) (velocityY / Math.abs(velocityY));
        }

        /**
         * True only after requestStop has set stopTime and its whole ramp-down has elapsed.
         */
        public boolean isFinished() {
            return stopTime > 0L && AnimationUtils.currentAnimationTimeMillis() > stopTime + (long) effectiveRampDown;
        }

        public void requestStop() {
            long currentTime = AnimationUtils.currentAnimationTimeMillis();
            // Ramp-down lasts as long as scrolling has run, capped at rampDownDuration. For example,
            // a stop after 200 ms with rampDownDuration 500 ramps down over 200 ms.
            effectiveRampDown = AutoScrollListener.clampInt((int) (currentTime - startTime), 0, rampDownDuration);
            stopValue = computeProgress(currentTime);
            stopTime = currentTime;
        }

        public void setRampDownDuration(int duration) {
            this.rampDownDuration = duration;
        }

        public void setRampUpDuration(int duration) {
            this.rampUpDuration = duration;
        }

        public void setVelocity(float x, float y) {
            this.velocityX = x;
            this.velocityY = y;
        }

        /**
         * lastUpdateTime starts at startTime so the first delta covers time from the start;
         * stopValue is reset for the next stop.
         */
        public void start() {
            startTime = AnimationUtils.currentAnimationTimeMillis();
            stopTime = -1L;
            lastUpdateTime = this.startTime;
            stopValue = 0.5F;
            this.deltaX = 0;
            this.deltaY = 0;
        }

        /**
         * Maps progress 0 to 0, 0.5 to the peak 1, and 1 back to 0.
         */
        private float easeOutCurve(float t) {
            // curve : f(t)= -4*t*t + 4*t
            return -4 * t * t + 4 * t;
        }
    }


    /**
     * Each frame, the runnable starts the animator on its first run, ends when ramp-down has
     * finished or no allowed direction remains, sends the one-time cancel, applies the delta
     * through scrollBy, and reposts itself for the next animation frame.
     */
    private class ScrollRunnable implements Runnable {
        ScrollRunnable() {
        }

        @Override
        public void run() {
            if (AutoScrollListener.this.active) {
                if (AutoScrollListener.this.startPending) {
                    AutoScrollListener.this.startPending = false;
                    AutoScrollListener.this.scroller.start();
                }

                ScrollAnimator scroller = AutoScrollListener.this.scroller;
                if (scroller.isFinished() || !AutoScrollListener.this.canScroll()) {
                    AutoScrollListener.this.active = false;
                    return;
                }

                if (AutoScrollListener.this.needsCancelEvent) {
                    AutoScrollListener.this.needsCancelEvent = false;
                    AutoScrollListener.this.sendCancelEvent();
                }

                scroller.computeScrollDelta();
                int deltaX = scroller.getDeltaX();
                int deltaY = scroller.getDeltaY();
                AutoScrollListener.this.scrollBy(deltaX, deltaY);
                ViewCompat.postOnAnimation(AutoScrollListener.this.view, this);
            }

        }
    }
}
