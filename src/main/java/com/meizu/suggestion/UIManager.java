/*
 * Drives the floating suggestion ball as an overlay window. The worker-thread callbacks (onCreate,
 * onExit, onPop, onPush, onRotate, onUpdate) each post their work to the main scheduler. There
 * they either add or remove the window, or append steps to pendingQueue, where a match means
 * animate in and null means animate out. runPendingAnimations trims that queue and starts one
 * in/out animation at a time; each animation's end listener calls it again, so steps run in order.
 * Removal plays an exit animation and then detaches the window after a timer, and exitSubscription
 * marks that exiting state for the tip and removal methods. Touch callbacks on the ball scale it,
 * expand or collapse a text tip, report to TriggerManager and handle taps.
 */
package com.meizu.suggestion;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import com.meizu.flyme.policy.sdk.AnalyticsTracker;
import com.meizu.flyme.policy.sdk.CtaReminder;
import com.meizu.flyme.policy.sdk.PrefsUtil;
import com.meizu.flyme.policy.sdk.SimpleAnimatorListener;
import com.meizu.flyme.policy.sdk.TriggerMatch;
import com.meizu.suggestion.util.ClippedLinearLayout;
import com.meizu.suggestion.util.RangeArrayList;
import com.meizu.suggestion.util.WorkerScheduler;
import com.meizu.suggestion.view.FloatRelativeLayout;
import com.meizu.suggestion.view.FloatView;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

class UIManager {

    private final Context context;
    private final LayoutInflater inflater;
    private final TriggerManager callback;
    /**
     * Steps consumed only on the main thread: a TriggerMatch entry means show the ball with that
     * match, a null entry means scale it out.
     */
    private final RangeArrayList<TriggerMatch> pendingQueue = new RangeArrayList<>();
    /**
     * Slots used: 0 for tip expand, 1 for tip collapse, 2 for ball show and 3 for ball hide.
     * cancelBallAnimations touches only slots 2 and 3.
     */
    private final Animator[] animators = new Animator[8];

    private FloatRelativeLayout floatLayout;
    private SuggestionHolder currentHolder;
    /**
     * Non-null from the start of removeFloatView's exit timer until removeViewNow or
     * cancelRemoval, and it marks the window as exiting.
     */
    private Subscription exitSubscription;
    /**
     * The in/out animation now running; while it is non-null, runPendingAnimations leaves the
     * queue waiting.
     */
    private Animator currentAnimator;
    private WindowManager.LayoutParams layoutParams;
    private FloatView floatView;

    /**
     * True once animateIn starts and false after animateOut or removal, so runPendingAnimations
     * knows whether the ball is showing.
     */
    private boolean animatingIn;
    private boolean tipExpanded;

    UIManager(Context context, TriggerManager callback) {
        this.context = context;
        this.callback = callback;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Collapses the tip. It is ignored when there is no window, a removal is pending or the tip is
     * already collapsed. Dragging is enabled again before the collapse animation plays.
     */
    private void hideTip() {
        Log.i("UIManager", "dismissTip");
        if (floatLayout == null) {
            Log.i("UIManager", "dismissTip but float view is null");
            return;
        }

        if (exitSubscription != null) {
            Log.i("UIManager", "dismissTip but during exiting");
            return;
        }

        if (!tipExpanded) {
            Log.i("UIManager", "dismissTip but already collapse");
            return;
        }

        tipExpanded = false;

        floatLayout.setDragEnabled(true);
        Animator dismissAnimator = ViewAnimations.collapse(floatLayout.findViewById(R.id.expand_container), floatLayout.findViewById(R.id.tip_background));
        dismissAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // tipExpanded is read when the animation ends, not when it starts, so if showTip
                // expanded the tip again meanwhile the width is measured for the expanded state.
                WindowManager.LayoutParams params = UIManager.this.layoutParams;
                // adjust window width
                if (null != floatView && updateWidth(params, tipExpanded)) {
                    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    if (null != wm) {
                        wm.updateViewLayout(floatLayout, params);
                    }
                }
            }
        });
        animators[1] = dismissAnimator;
        dismissAnimator.start();
    }

    /**
     * Looks up the holder class for info.trigger and instantiates it through its no-arg constructor.
     * Returns null for an unknown key or any failure, which is only logged.
     */
    @UiThread
    private SuggestionHolder createHolder(TriggerMatch info) {
        SuggestionHolder holder = null;
        try {
            Class<?> holderClass = TriggerConfigs.findSettingsClass(info.trigger);
            if (holderClass != null) {
                // Throws when the class has no accessible no-arg constructor or is not a
                // SuggestionHolder; the catch below turns either case into a null result.
                holder = (SuggestionHolder) holderClass.newInstance();
                holder.bind(inflater, info);
            }
        } catch (Exception e) {
            Log.e("UIManager", "" + e.getMessage());
        }
        return holder;
    }

    /**
     * Ignored when there is no window or a removal is already pending. It clears the queue, the
     * holder and the flags at once, plays a no-op animator when now is true or a scale-out
     * otherwise, and schedules removeViewNow.
     */
    @UiThread
    private void removeFloatView(boolean now) {
        Log.i("UIManager", "removeFloatView: ");
        if (floatLayout != null && exitSubscription == null) {
            currentHolder = null;

            pendingQueue.clear();
            animatingIn = false;
            tipExpanded = false;

            Animator animator;
            if (now) {
                animator = ViewAnimations.createNoOpAnimator(floatLayout, floatLayout.getScreenRotation() == Surface.ROTATION_270);
            } else {
                animator = ViewAnimations.scaleOut(floatLayout);
            }

            animator.start();
            // The timer lasts as long as the animator, so the window is detached once the exit
            // animation has had time to play; observeOn keeps removeViewNow on the main thread.
            exitSubscription = Observable.timer(animator.getDuration(), TimeUnit.MILLISECONDS, WorkerScheduler.MainHolder.mainScheduler).observeOn(WorkerScheduler.MainHolder.mainScheduler).subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            UIManager.this.removeViewNow();
                        }

                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Log.e("UIManager", "removeFloatView error: " + throwable.getMessage());
                        }
                    }
            );
        }
    }

    /**
     * Detaches the window and resets all per-window state. Nulling floatLayout makes the next
     * addFloatView inflate a new window, and nulling exitSubscription lets later tip and removal
     * calls proceed.
     */
    private void removeViewNow() {
        if (floatLayout == null) {
            return;
        }

        // remove current animation
        cancelBallAnimations();

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.removeView(floatLayout);
        }

        pendingQueue.clear();
        animatingIn = false;
        currentHolder = null;
        floatView = null;
        floatLayout = null;
        this.currentAnimator = null;
        layoutParams = null;
        exitSubscription = null;
    }

    /**
     * Posts run to the main scheduler with a dummy value of 0; errors are only logged.
     */
    @AnyThread
    private static void runOnAndroidMain(Action1<Integer> run) {
        Observable.just(0).observeOn(WorkerScheduler.MainHolder.mainScheduler).subscribe(run, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e("UIManager", "runOnAndroidMain error: " + throwable.getMessage());
            }
        });
    }

    /**
     * Same as runOnAndroidMain, but run goes to the worker scheduler, which is where holder clicks
     * are handled.
     */
    @AnyThread
    private static void runOnWorkMain(Action1<Integer> run) {
        Observable.just(0).observeOn(WorkerScheduler.WorkHolder.workScheduler).subscribe(run, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e("UIManager", "runOnWorkMain error: " + throwable.getMessage());
            }
        });
    }

    /**
     * Trims the queue to the steps that still matter, then starts the head step. Trimming relies
     * on removeRange(0, last) dropping the entries before index last.
     */
    private void runPendingAnimations() {
        RangeArrayList<TriggerMatch> pending = pendingQueue;
        int size = pending.size();
        Log.i("UIManager", "runPendingAnimations size=" + size);
        int last = size - 1;
        if (size > 1) {
            // The ball is showing and the newest step is a match: an out step is inserted before
            // it and the older entries are dropped. For example, [A, null, B] with last 2 becomes
            // [A, null, null, B] and then [null, B], so the ball goes out and comes back once with
            // B.
            if (animatingIn && pending.get(last) != null) {
                Log.i("UIManager", "runPendingAnimations in -> in");
                pending.add(last, null);
                pending.removeRange(0, last);
            } else if (animatingIn) {
                Log.i("UIManager", "runPendingAnimations in -> out");
                pending.removeRange(0, last);
            } else if (pending.get(last) != null) {
                Log.i("UIManager", "runPendingAnimations out -> in");
                pending.removeRange(0, last);
            } else {
                // The ball is hidden and the newest step is an out: the queue is left as it is.
                Log.i("UIManager", "runPendingAnimations out -> out");
            }
        }

        if (pending.size() <= 0) {
            return;
        }

        // Only the head is taken. If an animation is running, its end listener calls this method
        // again when it finishes.
        if (currentAnimator == null) {
            TriggerMatch info = pending.remove(0);
            if (info != null) {
                animateIn(info);
            } else {
                animateOut();
            }
        } else {
            Log.d("UIManager", "runPendingAnimations wait current complete");
        }
    }

    @SuppressLint("InflateParams")
    private void showTip(CharSequence text, int screenRotation) {
        Log.i("UIManager", "showTip: " + text);
        if (floatLayout == null) {
            Log.i("UIManager", "showTip but float view is null");
            return;
        }

        if (exitSubscription != null) {
            Log.i("UIManager", "showTip but during exiting");
            return;
        }

        if (tipExpanded) {
            Log.i("UIManager", "showTip but already expand");
            return;
        }

        tipExpanded = true;

        floatLayout.setDragEnabled(false);
        TextView tipTextView = floatLayout.findViewById(R.id.tip_text);
        tipTextView.setText(text);

        final View tipBackgroundView = floatLayout.findViewById(R.id.tip_background);
        // The delete button removes the ball with its exit animation and clears triggers. The
        // holder is captured first because removeFloatView nulls currentHolder.
        floatLayout.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuggestionHolder curHolder = currentHolder;
                removeFloatView(false);
                callback.clearTriggers(false);
                if (curHolder != null) {
                    AnalyticsTracker.reportDeleteSmartBall(curHolder.getHolderName(), "delete_btn");
                }
            }
        });

        // adjust window width
        // and adjust window location if orientation changed
        WindowManager.LayoutParams params = this.layoutParams;

        // Both results are computed before the test so that short-circuiting cannot skip
        // updateWidth.
        boolean gravityChanged = updateGravity(floatLayout, params, screenRotation);
        boolean widthChanged = updateWidth(params, tipExpanded);
        if (gravityChanged || widthChanged) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (null != wm) {
                wm.updateViewLayout(floatLayout, params);
            }
        }

        Animator animator = ViewAnimations.expand(floatLayout.findViewById(R.id.expand_container), tipBackgroundView);
        animators[0] = animator;
        animator.start();
    }


    /**
     * Pins the window at offset 0,0 to the screen corner that is the device's bottom-start corner
     * at this rotation, the corner FloatRelativeLayout drags it out of. This happens only when the
     * gravity differs; otherwise x and y are left as they are. Returns whether params changed.
     */
    private boolean updateGravity(@NonNull FloatRelativeLayout floatLayout, WindowManager.LayoutParams params, int screenRotation) {
        // adjust window location if orientation changed
        int gravity = screenRotation == Surface.ROTATION_90 ? Gravity.END | Gravity.BOTTOM
                : screenRotation == Surface.ROTATION_270 ? Gravity.START | Gravity.TOP : Gravity.START | Gravity.BOTTOM;
        boolean changed = gravity != params.gravity;
        if (changed) {
            params.gravity = gravity;
            params.x = 0;
            params.y = 0;
            floatLayout.setWindowParams(params, 0, 0);
        }

        return changed;
    }

    /**
     * Sets the height to WRAP_CONTENT and picks the width. When expanded, it measures the layout
     * at most 1500 wide and exactly 150 tall; when collapsed, or if measuring throws, it uses
     * float_ball_size_with_padding. Returns whether the width changed; a height change alone
     * returns false.
     */
    private boolean updateWidth(WindowManager.LayoutParams params, boolean expanded) {
        int width;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (expanded) {
            try {
                FloatRelativeLayout floatLayout = this.floatLayout;
                ClippedLinearLayout expandContainer = floatLayout.findViewById(R.id.expand_container);
                ViewGroup.LayoutParams lp = expandContainer.getLayoutParams();
                int oldWidth = lp.width;
                // animateIn sets the container width to 0, so the width has to be wrapped for the
                // measurement to include the tip text. The old value is restored right after
                // measuring.
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                floatLayout.measure(View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
                width = floatLayout.getMeasuredWidth();
                expandContainer.getLayoutParams().width = oldWidth;
            } catch (Exception e) {
                Log.i("UIManager", "updateFloatViewOrientation error: ", e);
                width = context.getResources().getDimensionPixelSize(R.dimen.float_ball_size_with_padding);
            }
        } else {
            width = context.getResources().getDimensionPixelSize(R.dimen.float_ball_size_with_padding);
        }

        boolean changed = params.width != width;
        if (changed) {
            params.width = width;
        }

        return changed;
    }

    /**
     * Runs on touch down. Earlier show and hide animations are cancelled first, so at most one of
     * slots 2 and 3 is running.
     */
    private void startBallShowAnimation() {
        View floatLayout = this.floatLayout;
        if (floatLayout == null) {
            return;
        }

        cancelBallAnimations();

        final Animator animator = ViewAnimations.shrinkScale(floatLayout.findViewById(R.id.icon_container), floatLayout.findViewById(R.id.ball_background));
        animators[2] = animator;
        // Clears its own slot when it ends. cancelBallAnimations nulls the slots before
        // cancelling, so this write never clears a newer animator.
        animator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                UIManager.this.animators[2] = null;
            }
        });
        animator.start();
    }

    /**
     * Runs on touch up and on long press, undoing the show scale.
     */
    private void startBallHideAnimation() {
        View floatLayout = this.floatLayout;
        if (floatLayout == null) {
            return;
        }

        cancelBallAnimations();

        final Animator animator = ViewAnimations.restoreScale(floatLayout.findViewById(R.id.icon_container), floatLayout.findViewById(R.id.ball_background));
        animators[3] = animator;
        animator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                UIManager.this.animators[3] = null;
            }
        });
        animator.start();
    }

    /**
     * If a window already exists, it only cancels a pending removal so that window is reused.
     * Otherwise it inflates the layout, builds overlay parameters, positions and sizes the ball,
     * wires the touch callbacks and adds the window.
     */
    @SuppressLint("InflateParams")
    @UiThread
    private void addFloatView(final TriggerMatch info) {
        Log.i("UIManager", "addFloatView: " + info);
        if (floatLayout != null) {
            cancelRemoval();
            return;
        }
        FloatRelativeLayout floatLayout = inflater.inflate(R.layout.float_view, null, false).findViewById(R.id.layout);
        this.floatLayout = floatLayout;
        floatView = floatLayout.findViewById(R.id.float_view);

        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        layoutParams = params;
        params.setTitle("com.meizu.suggestion_floatball");
        // TYPE_APPLICATION_OVERLAY is the overlay type from Android O onward; older releases use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        params.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE keeps key input with the window underneath, and
        // FLAG_WATCH_OUTSIDE_TOUCH delivers the outside touches that collapse the tip.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        params.windowAnimations = 0;
        params.rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_UNSPECIFIED;

        final FloatView iconView = floatView;

        // A fresh params has gravity 0, so this always sets a corner gravity and zero offsets
        // here.
        updateGravity(floatLayout, params, info.screenRotation);
        updateWidth(params, false);

        floatLayout.setScreenRotation(info.screenRotation);
        // Touch down and up scale the ball and stop or restart TriggerManager's mismatch timer. A
        // drag-remove detaches the ball with the no-op animator, and a single tap goes to
        // onBallClicked.
        floatLayout.setTouchCallback(new FloatRelativeLayout.TouchCallback() {
            @Override
            public void onTouchUp() {
                UIManager.this.startBallHideAnimation();
                UIManager.this.callback.startMismatchTimer();
            }

            @Override
            public void onDragRemove() {
                SuggestionHolder curHolder = currentHolder;
                removeFloatView(true);
                callback.clearTriggers(false);
                if (curHolder != null) {
                    AnalyticsTracker.reportDeleteSmartBall(curHolder.getHolderName(), "drag_ball");
                }
            }

            @Override
            public void onTouchDown() {
                UIManager.this.startBallShowAnimation();
                UIManager.this.callback.stopMismatchTimer();
            }

            @Override
            public void onSingleTap() {
                UIManager.this.onBallClicked();
            }

            @Override
            public void onLongPress() {
                SuggestionHolder curHolder = currentHolder;
                if (curHolder != null) {
                    UIManager.this.startBallHideAnimation();
                    // The rotation of the match shown now, not of the one that created the window.
                    showTip(curHolder.getDescription(), floatLayout.getScreenRotation());
                    AnalyticsTracker.reportLongPressSmartBall(curHolder.getHolderName());
                }
            }

            @Override
            public void onOutsideTouch() {
                UIManager.this.hideTip();
            }
        });
        // The icon view shares the same callback, so touches on the icon act like touches on the
        // layout.
        iconView.setTouchCallback(floatLayout.getTouchCallback());

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            // The holder is created only when a WindowManager exists. Its description becomes the
            // icon's content description for accessibility.
            SuggestionHolder holder = createHolder(info);
            currentHolder = holder;
            if (holder != null) {
                iconView.setContentDescription(holder.getDescription());
            } else {
                Log.d("UIManager", "holder " + holder);
            }
            wm.addView(floatLayout, params);
        }
    }

    @UiThread
    private void animateIn(TriggerMatch info) {
        WindowManager.LayoutParams params = this.layoutParams;
        FloatRelativeLayout layout = this.floatLayout;
        if (layout == null || params == null) {
            Log.e("UIManager", "animateIn but float view is null");
            return;
        }

        SuggestionHolder holder = createHolder(info);
        currentHolder = holder;
        if (holder == null) {
            Log.e("UIManager", "animateIn holder is null");
            return;
        }

        Log.i("UIManager", "animateIn: " + info);
        tipExpanded = false;
        floatLayout.setDragEnabled(true);

        // collapse the tip container
        ClippedLinearLayout expander = floatLayout.findViewById(R.id.expand_container);
        // Collapses the tip container to zero width; updateWidth temporarily wraps it when
        // measuring the expanded width.
        ViewGroup.LayoutParams lp = expander.getLayoutParams();
        if (lp != null) {
            lp.width = 0;
            expander.requestLayout();
        }

        floatLayout.findViewById(R.id.tip_background).setAlpha(0);

        // adjust window width
        // adjust window location when screen rotate
        boolean gravityChanged = updateGravity(floatLayout, params, info.screenRotation);
        boolean widthChanged = updateWidth(params, false);
        if (gravityChanged || widthChanged) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (null != wm) {
                wm.updateViewLayout(layout, params);
            }
        }

        floatLayout.setScreenRotation(info.screenRotation);
        // The holder's view replaces whatever icon the previous match put at index 0.
        View view = holder.createView(layout);
        ViewGroup iconContainer = floatLayout.findViewById(R.id.icon_container);
        iconContainer.removeAllViews();
        iconContainer.addView(view, 0);

        animatingIn = true;
        Animator animator = ViewAnimations.scaleIn(layout, info.delay);
        currentAnimator = animator;
        // The delay is used only once: onRotate sets 300, this scale-in waits for it, and a later
        // show of the same match starts at once.
        info.setDelay(0);

        // When the animation ends, it clears currentAnimator and runs the next queued step.
        animator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                currentAnimator = null;
                runPendingAnimations();
            }
        });
        animator.start();
    }

    /**
     * Returns early without attaching an end listener when there is no window or the layout has no
     * children. In that case later steps wait for the next runPendingAnimations call.
     */
    private void animateOut() {
        ViewGroup floatLayout = this.floatLayout;
        if (floatLayout == null) {
            Log.e("UIManager", "animateOut but float view is null");
            return;
        }

        if (floatLayout.getChildCount() <= 0) {
            Log.i("UIManager", "animateOut, no views");
            return;
        }

        Log.i("UIManager", "animateOut: ");

        animatingIn = false;
        Animator animator = ViewAnimations.scaleOut(floatLayout);
        currentAnimator = animator;
        animator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                currentAnimator = null;
                runPendingAnimations();

            }
        });
        animator.start();
    }

    @UiThread
    private void cancelRemoval() {
        Subscription subscription = exitSubscription;
        if (subscription == null) {
            return;
        }

        subscription.unsubscribe();
        exitSubscription = null;
    }

    /**
     * Slots are nulled before cancel is called, because cancel fires the end listeners that null
     * these same slots.
     */
    private void cancelBallAnimations() {
        Animator[] animators = this.animators;
        Animator showAnimator = animators[2];
        Animator hideAnimator = animators[3];
        animators[2] = null;
        animators[3] = null;

        if (showAnimator != null) {
            showAnimator.cancel();
        }

        if (hideAnimator != null) {
            hideAnimator.cancel();
        }

    }

    /**
     * While cta_allowed is false, it counts taps in click_count and passes the count with the
     * targets 3, 20 and 50 to CtaReminder. For example, the third tap passes 3. Afterwards it
     * hands the click to the holder and removes the ball.
     */
    private void onBallClicked() {
        boolean ctaAllowed = PrefsUtil.getBoolean("cta_allowed", false);
        if (!ctaAllowed) {
            int[] targets = new int[]{3, 20, 50};
            long clickCount = PrefsUtil.getLong("click_count", 0L) + 1L;
            PrefsUtil.putLong("click_count", clickCount);
            CtaReminder.remindIfNeeded(context, targets, (int) clickCount);
        }

        // The holder is captured before removeFloatView nulls currentHolder; handleClick then runs
        // on the worker scheduler.
        SuggestionHolder holder = currentHolder;
        if (null != holder) {
            runOnWorkMain(new Action1<Integer>() {
                @Override
                public void call(Integer integer) {
                    Log.i("UIManager", "onClickOnWorkerThread: " + holder);
                    holder.handleClick();
                }
            });
        }

        // remove ball
        removeFloatView(false);
        callback.clearTriggers(true);
    }

    /**
     * addFloatView runs before the match is queued, so the window exists when runPendingAnimations
     * calls animateIn.
     */
    @WorkerThread
    void onCreate(final TriggerMatch info) {
        Log.i("UIManager", "onCreate: " + info);

        runOnAndroidMain(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                addFloatView(info);
                pendingQueue.add(info);
                runPendingAnimations();
            }
        });
    }

    /**
     * info is only logged; the ball leaves with its scale-out animation.
     */
    @WorkerThread
    void onExit(TriggerMatch info) {
        Log.i("UIManager", "onExit: " + info);

        runOnAndroidMain(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                removeFloatView(false);
            }
        });
    }

    /**
     * Queues an out step followed by newInfo, so runPendingAnimations can swap the ball. oldInfo
     * is only logged.
     */
    @WorkerThread
    void onPop(TriggerMatch oldInfo, TriggerMatch newInfo) {
        Log.i("UIManager", "onPop: " + oldInfo);
        runOnAndroidMain(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                pendingQueue.add(null);
                pendingQueue.add(newInfo);
                runPendingAnimations();
            }
        });
    }

    /**
     * Same queueing as onPop; oldInfo is unused here.
     */
    @WorkerThread
    void onPush(TriggerMatch oldInfo, TriggerMatch newInfo) {
        Log.i("UIManager", "onPush: " + newInfo);
        runOnAndroidMain(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                pendingQueue.add(null);
                pendingQueue.add(newInfo);
                runPendingAnimations();
            }
        });
    }

    /**
     * setDelay returns the match, and 300 is the delay that animateIn passes to scaleIn.
     */
    @WorkerThread
    void onRotate(TriggerMatch info) {
        Log.i("UIManager", "onRotate: " + info);
        runOnAndroidMain(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                pendingQueue.add(null);
                pendingQueue.add(info.setDelay(300));
                runPendingAnimations();
            }
        });
    }

    /**
     * Queues an out step and then info, so the ball is shown again with the updated match.
     */
    @WorkerThread
    void onUpdate(TriggerMatch info) {
        Log.i("UIManager", "onUpdate: " + info);
        runOnAndroidMain(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                pendingQueue.add(null);
                pendingQueue.add(info);
                runPendingAnimations();
            }
        });
    }


}
