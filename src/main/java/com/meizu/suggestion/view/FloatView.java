/*
 * Turns touches on a floating image into drags, flings and taps. onTouch passes every event to a
 * lazily built GestureDetector. Its scroll callback moves the view, with resistance in directions
 * that do not lead off screen, and its fling callback may start a dismiss. On release, the offset
 * is compared with size-based thresholds to either slide the view off screen or spring it back to
 * zero. The dismissing and animator fields act as shared guards that stop scrolls and flings while
 * either is set, and all movement goes through applyTranslation.
 */
package com.meizu.suggestion.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import com.meizu.flyme.policy.sdk.PrefsUtil;
import com.meizu.flyme.policy.sdk.Reflect;
import com.meizu.flyme.policy.sdk.SimpleAnimatorListener;
import com.meizu.suggestion.R;

public class FloatView extends AppCompatImageView implements View.OnTouchListener {
    private static final String TAG = "AS_FloatView";
    /**
     * Window parameters that applyTranslation edits when moving by window; while this is null,
     * movement falls back to view translation.
     */
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    private FloatRelativeLayout.TouchCallback touchCallback;
    /**
     * Last offset passed to applyTranslation; it is the start point for the spring-back and
     * dismiss animations and the value tested against the release thresholds.
     */
    private float transX;
    private float transY;
    private GestureDetector gestureDetector;
    /**
     * Set once a dismiss animation starts; it blocks further dismisses, drags and flings, and
     * suppresses the release decision in onTouch.
     */
    private boolean dismissing;
    /**
     * Non-null while a spring-back runs (it is cleared at its end) or after a dismiss has started;
     * a non-null value blocks drags, flings and new spring-backs.
     */
    private ValueAnimator animator;
    /**
     * Largest offset magnitude dampenOffset can return, read from the float_window_drag_distance
     * dimension.
     */
    private int dragDistance;

    /**
     * Haptic constant cached for all instances: null before the first lookup, -1 if the reflective
     * lookup failed, otherwise the looked-up value.
     */
    private static Integer hapticFeedbackId;
    /**
     * Set by a scroll or fling and cleared on ACTION_DOWN; only a gesture that scrolled reaches
     * the release decision.
     */
    private boolean scrolled;
    /**
     * Displacement in raw screen coordinates from the gesture's down event; onFling checks it so a
     * fling must agree with the drag direction.
     */
    private float scrollDistanceX;
    private float scrollDistanceY;
    /**
     * Rotation code that picks the dismiss directions: 1 is right or down, 3 is left or up, and 0
     * and 2 are left or down; any other value disables dismissal.
     */
    private int screenRotation;
    /**
     * Window position that offsets are added to when moving by window.
     */
    private int baseX;
    private int baseY;
    /**
     * Read once from preferences (default true); selects window movement over view translation.
     */
    private boolean moveByWindow;
    private boolean dragEnabled = true;
    /**
     * Easing curve for dampenOffset; its first control point makes the resisted offset rise
     * steeply at first and then flatten.
     */
    private final Interpolator interpolator = new PathInterpolator(0.12f, 0.6f, 1f, 1f);

    private float getTransX() {
        return transX;
    }

    private float getTransY() {
        return transY;
    }

    /**
     * Slides the view off screen over 100 ms, from its current offset toward a target along the
     * given direction vector. When the animation ends it hides the view and reports onDragRemove.
     * The target's signs come from the rotation, not from the inputs.
     */
    private void animateDismiss(final float startX, final float startY) {
        // Only one dismiss may run, and dismissing stays set afterwards, so later calls return
        // here.
        if (dismissing) {
            Log.i(TAG, "animDismiss is going");
            return;
        }
        Log.i(TAG, "animDismiss onAnimationStart");
        dismissing = true;
        float absX = Math.abs(startX);
        float absY = Math.abs(startY);
        // The vector is scaled so it just spans the view. For (300, 100) on a 200x200 view, scale
        // = min(200/100, 200/300) ≈ 0.667, which gives distances 200 and ≈67. A zero component
        // gives an infinite ratio, so the other ratio decides.
        float scale = Math.min((float) getHeight() / absY, (float) getWidth() / absX);

        final float distanceX = (absX * scale);
        final float distanceY = (absY * scale);
        final float targetX = screenRotation == 1 ? distanceX : -distanceX;
        final float targetY = screenRotation == 3 ? -distanceY : distanceY;
        final float x = getTransX();
        final float y = getTransY();
        // Assigning animator also makes onScroll, onFling and springBack ignore input from here
        // on.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float factor = (float) animation.getAnimatedValue();
                float nowX = x + (targetX - x) * factor;
                float nowY = y + (targetY - y) * factor;
                applyTranslation(nowX, nowY);
            }
        });
        animator.setDuration(100);
        animator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Log.i(TAG, "animDismiss onAnimationEnd");
                setAlpha(0);
                if (touchCallback != null) {
                    touchCallback.onDragRemove();
                }
            }
        });
        animator.start();
    }

    /**
     * Maps a raw offset to a resisted one no larger than dragDistance. The fraction |offset| / (3
     * × width) is clamped to [0, 1], eased, multiplied by dragDistance and given the offset's
     * sign. For example, with width 200, an offset of -600 gives a fraction of 1 and returns
     * -dragDistance.
     */
    private float dampenOffset(float offset) {
        final float maxOffset = getWidth() * 3;
        final float dragRange = dragDistance;
        final float sign = offset > 0.0f ? 1 : -1;
        float interpolation = interpolator.getInterpolation(Math.max(0.0f, Math.min(1f, Math.abs(offset) / maxOffset)));
        return sign * (interpolation * dragRange);
    }

    /**
     * Animates the offset linearly back to 0 over 100 ms, then clears animator so the next drag is
     * accepted.
     */
    private void springBack() {
        if (animator != null) { // 动画冲突
            Log.i(TAG, "springBack is going");
            return;
        }
        Log.i(TAG, "springBack onAnimationStart");
        final float x = getTransX();
        final float y = getTransY();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float factor = (float) animation.getAnimatedValue();
                float nowX = x + (0 - x) * factor;
                float nowY = y + (0 - y) * factor;
                applyTranslation(nowX, nowY);
            }
        });
        animator.setDuration(100);
        animator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Log.i(TAG, "springBack onAnimationEnd");
                animator = null;
            }
        });
        animator.start();
    }

    /**
     * Builds the listener that turns gestures into drag movement, dismiss decisions and tap
     * callbacks; it reads and writes only this view's fields.
     */
    private GestureDetector createGestureDetector() {
        return new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                Log.i(TAG, "onDown: " + e.getX() + "," + e.getY());
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrolled = true;
                // Raw coordinates are measured on the screen, so the displacement stays correct
                // while the window itself moves under the finger.
                scrollDistanceX = e2.getRawX() - e1.getRawX();
                scrollDistanceY = e2.getRawY() - e1.getRawY();
                // The displacement is recorded before this check, so a later fling still sees the
                // latest direction.
                if (dismissing
                        || animator != null
                        || !dragEnabled) { // 正在dismiss或正在弹回动画,不能响应拖动
                    return true;
                }
                // Movement toward the dismiss side follows the finger one to one, and movement the
                // other way is damped. With rotation 0, a drag of (-150, 40) is kept as it is,
                // while (150, -40) becomes two damped values.
                final boolean keepX = screenRotation == 1 ? scrollDistanceX > 0 : scrollDistanceX < 0;
                final boolean keepY = screenRotation == 3 ? scrollDistanceY < 0 : scrollDistanceY > 0;
                final float x = keepX ? scrollDistanceX : dampenOffset(scrollDistanceX);
                final float y = keepY ? scrollDistanceY : dampenOffset(scrollDistanceY);
                applyTranslation(x, y);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                Log.i(TAG, "onFling velocityX=" + velocityX + ", velocityY=" + velocityY);
                scrolled = true;
                if (dismissing
                        || animator != null
                        || !dragEnabled) { // 正在dismiss或正在弹回动画,不能响应快速滑动
                    return true;
                }
                boolean startDismiss;
                // The larger velocity component picks the axis, and a dismiss starts only when
                // both the fling and the overall drag point the dismiss way on that axis. With
                // rotation 0, velocities (-2000, 500) with scrollDistanceX -80 dismiss, but with
                // scrollDistanceX 30 they do not.
                boolean isHorizontal = Math.abs(velocityX) > Math.abs(velocityY);
                switch (screenRotation) {
                    case 0:
                    case 2:
                        startDismiss = isHorizontal ? (velocityX < 0 && scrollDistanceX < 0) : (velocityY > 0 && scrollDistanceY > 0);
                        break;
                    case 1:
                        startDismiss = isHorizontal ? velocityX > 0 && scrollDistanceX > 0 : velocityY > 0 && scrollDistanceY > 0;
                        break;
                    case 3:
                        startDismiss = isHorizontal ? velocityX < 0 && scrollDistanceX < 0 : velocityY < 0 && scrollDistanceY < 0;
                        break;
                    default:
                        startDismiss = false;
                        break;
                }
                if (startDismiss) {
                    // Here the velocities serve only as a direction; animateDismiss rescales them
                    // to the view size.
                    animateDismiss(velocityX, velocityY);
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Log.i(TAG, "onSingleTapUp");
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                Log.i(TAG, "onLongPress");
                if (touchCallback != null) {
                    touchCallback.onLongPress();
                }
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Log.i(TAG, "onSingleTapConfirmed");
                if (touchCallback != null) {
                    touchCallback.onSingleTap();
                }
                return true;
            }
        });
    }

    public FloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Runs from both constructors. It caches the window service, the drag limit and the
     * moveByWindow preference, then routes this view's touches through onTouch.
     */
    private void initView() {
        windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        dragDistance = getResources().getDimensionPixelSize(R.dimen.float_window_drag_distance);
        moveByWindow = PrefsUtil.getBoolean("move_by_window", true);
        Log.i(TAG, "init(). moveByWindow=" + moveByWindow);

        setOnTouchListener(this);
    }

    /**
     * Looks up a platform-specific haptic constant by reflection once per process and plays it
     * only when the value is positive.
     */
    private void performHaptic() {
        if (hapticFeedbackId == null) {
            try {
                // Setting -1 first keeps the cache non-null if the lookup throws, so a failed
                // lookup is not retried and no feedback plays.
                hapticFeedbackId = -1;
                hapticFeedbackId = (Integer) Reflect.forClass(HapticFeedbackConstants.class).getField("FLYME_RECORDER_START").get(null);
            } catch (Exception e) {
                Log.e(TAG, "performHaptic error: " + e.getMessage());
            }
        }
        if (hapticFeedbackId != null && hapticFeedbackId > 0) {
            performHapticFeedback(hapticFeedbackId);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        Log.i(TAG, "onDetachedFromWindow");
        super.onDetachedFromWindow();
    }

    @Override
    public boolean callOnClick() {
        if (touchCallback != null) {
            touchCallback.onSingleTap();
        }
        return super.callOnClick();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (gestureDetector == null) {
            gestureDetector = createGestureDetector();
        }
        boolean consumed = gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            // Clearing the scroll state here keeps an offset from the previous gesture from
            // driving this gesture's release decision.
            case MotionEvent.ACTION_DOWN:
                scrolled = false;
                scrollDistanceX = 0;
                scrollDistanceY = 0;
                performHaptic();
                if (touchCallback != null) {
                    touchCallback.onTouchDown();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                Log.i(TAG, "onEventUp. mScrollDistanceX=" + scrollDistanceX + ", mScrollDistanceY=" + scrollDistanceY);
                performHaptic();
                // Runs only after a drag or fling that did not already start a dismiss; a plain
                // tap skips it.
                if (scrolled && !dismissing) {
                    // Release thresholds: a width of 280 gives 100 px, and a height of 300 gives
                    // 100 px.
                    final float thresholdX = getWidth() / 2.8f;
                    final float thresholdY = getHeight() / 3.0f;
                    final float transX = getTransX();
                    final float transY = getTransY();
                    final boolean dismiss;
                    // With rotation 0, a 280x300 view and an offset of (-120, 20), the view is
                    // dismissed because -120 < -100.
                    switch (screenRotation) {
                        case 1:
                            dismiss = (transY > thresholdY) || (transX > thresholdX);
                            break;
                        case 2:
                            dismiss = (transY > thresholdY) || (transX < -thresholdX);
                            break;
                        case 3:
                            dismiss = (transY < -thresholdY) || (transX < -thresholdX);
                            break;
                        case 0:
                            dismiss = (transY > thresholdY) || (transX < -thresholdX);
                            break;
                        default:
                            dismiss = false;
                            break;
                    }
                    if (dismiss) {
                        animateDismiss(transX, transY);
                    } else {
                        // Below the thresholds the view returns to its resting offset; if an
                        // animation already holds animator, springBack returns without moving it.
                        springBack();
                    }
                }
                if (touchCallback != null) {
                    touchCallback.onTouchUp();
                }
                break;
            case MotionEvent.ACTION_OUTSIDE:
                if (touchCallback != null) {
                    touchCallback.onOutsideTouch();
                }
                break;
            case MotionEvent.ACTION_MOVE:
            default:
                break;
        }

        return consumed;
    }

    public void setTouchCallback(FloatRelativeLayout.TouchCallback callback) {
        touchCallback = callback;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    public int getScreenRotation() {
        return screenRotation;
    }

    /**
     * Takes effect from the next drag, fling or release; an offset already applied is not
     * recomputed.
     */
    public void setScreenRotation(int screenRotation) {
        this.screenRotation = screenRotation;
    }

    /**
     * Stores the offset for later threshold checks and animations, then moves either the whole
     * window or only the view. In window mode the offset is added to baseX/baseY with signs
     * adjusted for rotation. With rotation 0, base (100, 400) and offset (-50, 30) give lp.x = 50
     * and lp.y = 370.
     */
    private void applyTranslation(float x, float y) {
        this.transX = x;
        this.transY = y;
        final WindowManager.LayoutParams lp = this.layoutParams;
        final WindowManager wm = this.windowManager;
        final int rotation = screenRotation;
        if (!moveByWindow || wm == null || lp == null) {
            setTranslationX(x);
            setTranslationY(y);
        } else {
            final float adjX = (rotation == 1 ? -x : x);
            final float adjY = (rotation == 3 ? y : -y);
            // The int cast truncates toward zero, so sub-pixel parts of the offset are dropped.
            lp.x = (int) (baseX + adjX);
            lp.y = (int) (baseY + adjY);
            wm.updateViewLayout(this, lp);
        }
    }
}
