/*
 * Turns touches on a floating layout into gesture callbacks and lets the user drag it, either by
 * moving its window through WindowManager or by translating the view. Raw scroll distance becomes
 * an offset: the axis pointing towards dismissal follows the finger, and the other axis is damped.
 * On release, or on a fling, the offset either animates back to zero or animates out, and then the
 * removal is reported. The translation fields, the dismissing flag and springAnimator are shared
 * by the gesture listener, the release handling and both animations. The screen rotation value
 * decides which direction counts as dismissal.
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
import android.widget.RelativeLayout;

import com.meizu.flyme.policy.sdk.PrefsUtil;
import com.meizu.flyme.policy.sdk.Reflect;
import com.meizu.flyme.policy.sdk.SimpleAnimatorListener;
import com.meizu.suggestion.R;

public class FloatRelativeLayout extends RelativeLayout implements View.OnTouchListener {
	/**
	 * Cached once for all instances: null means not yet looked up, -1 means the reflective lookup
	 * failed, and only positive values are used.
	 */
	private static Integer hapticStartConstant;
	private final Interpolator interpolator = new PathInterpolator(0.12f, 0.6f, 1, 1);
	/**
	 * Once set it is never cleared here, so later drags, flings and second dismissals are all
	 * ignored.
	 */
	private boolean dismissing;
	private boolean dragEnabled = true;
	/**
	 * Pixel cap for the damped offset, read from a dimension resource.
	 */
	private int dragDistance;
	private GestureDetector gestureDetector;
	private WindowManager.LayoutParams layoutParams;
	/**
	 * Read from preferences with a default of true; it picks window movement over view
	 * translation.
	 */
	private boolean moveByWindow;
	/**
	 * Raw-screen offset from the gesture's first down to the current point; reset on each
	 * ACTION_DOWN.
	 */
	private float scrollDistanceX;
	private float scrollDistanceY;
	/**
	 * Only when a scroll or fling happened since the down does the release decide between
	 * dismissing and springing back.
	 */
	private boolean scrolled;
	private int screenRotation;
	private int startX;
	private int startY;
	/**
	 * Non-null while either animation runs. The dismiss animator is never cleared, so it keeps
	 * drags and flings blocked after dismissal.
	 */
	private ValueAnimator springAnimator;
	/**
	 * Last logical offset, kept before any window axis flip; the thresholds and both animations
	 * read it.
	 */
	private float translationX;
	private float translationY;
	private TouchCallback touchCallback;
	private WindowManager windowManager;

	public FloatRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FloatRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}


	private void animateDismiss(final float transX, final float transY) {
		if (this.dismissing) {
			Log.i("AS_FloatView", "animDismiss is going");
			return;
		}
		Log.i("AS_FloatView", "animDismiss onAnimationStart");
		this.dismissing = true;
		float absTransX = Math.abs(transX);
		float absTransY = Math.abs(transY);
		float height = (float) getHeight();
		float width = (float) getWidth();

		// Scales the vector so it reaches the view's height or width, whichever comes first.
		// Example: trans (100, 300) on a 500x600 view gives rate min(2, 5) = 2, so the target is
		// (200, 600). A zero component divides to infinity and simply loses the min.
		float rate = Math.min(height / absTransY, width / absTransX);
		float scaledX = absTransX * rate;
		float scaledY = absTransY * rate;

		// Input signs are dropped; the direction comes from rotation alone. That matches the
		// dismissal directions that onTouch and onFling test.
		final float targetX = this.screenRotation != 1 ? -scaledX : scaledX;
		final float targetY = this.screenRotation == 3 ? -scaledY : scaledY;

		final float startTransX = getTransX();
		final float startTransY = getTransY();

		ValueAnimator dismissAnim = ValueAnimator.ofFloat(0.0f, 1.0f);
		this.springAnimator = dismissAnim;
		dismissAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float percent = ((Float) animation.getAnimatedValue()).floatValue();
				updateTranslation(startTransX + ((targetX - startTransX) * percent), startTransY + ((targetY - startTransY) * percent));
			}
		});
		dismissAnim.setDuration(100);
		dismissAnim.addListener(new SimpleAnimatorListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				Log.i("AS_FloatView", "animDismiss onAnimationEnd");
				// Hidden before the callback runs, and dismissing stays true.
				FloatRelativeLayout.this.setAlpha(0.0f);
				if (FloatRelativeLayout.this.touchCallback != null) {
					FloatRelativeLayout.this.touchCallback.onDragRemove();
				}
			}
		});
		dismissAnim.start();
	}

	// Damped offset for drags that do not head towards dismissal
	private float computeDragOffset(float scroll) {
		// Example: width 300 gives 900; a scroll of 450 gives ratio 0.5, eased through the
		// interpolator and multiplied by dragDistance. Scrolls of 900 or more are capped at the
		// full dragDistance.
		float midScrollDistance = (float) (getWidth() * 3);
		float dragDistance = (float) this.dragDistance;
		float scrollRatio = Math.max(0.0f, Math.min(1.0f, Math.abs(scroll) / midScrollDistance));
		float offset = this.interpolator.getInterpolation(scrollRatio) * dragDistance;
		return scroll > 0.0f ? offset : -offset;
	}

	private GestureDetector createGestureDetector() {
		return new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				Log.i("AS_FloatView", "onDown: " + e.getX() + "," + e.getY());
				return false;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				Log.i("AS_FloatView", "onSingleTapUp");
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Fires only after the double-tap timeout, so a tap reaches touchCallback a little
				// after the finger lifts.
				Log.i("AS_FloatView", "onSingleTapConfirmed");
				if (FloatRelativeLayout.this.touchCallback != null) {
					FloatRelativeLayout.this.touchCallback.onSingleTap();
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				Log.i("AS_FloatView", "onLongPress");
				if (FloatRelativeLayout.this.touchCallback != null) {
					FloatRelativeLayout.this.touchCallback.onLongPress();
				}
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				Log.i("AS_FloatView", "onFling velocityX=" + velocityX + ", velocityY=" + velocityY);
				FloatRelativeLayout.this.scrolled = true;
				// A fling dismisses at once only if the dominant velocity axis points towards
				// dismissal and the scroll so far has the same sign. Otherwise the release in
				// onTouch decides.
				if (!FloatRelativeLayout.this.dismissing && FloatRelativeLayout.this.springAnimator == null && FloatRelativeLayout.this.dragEnabled) {
					boolean isXVelocityGreater;
					// Equal speeds count as vertical.
					if (Math.abs(velocityX) > Math.abs(velocityY)) {
						isXVelocityGreater = true;
					} else {
						isXVelocityGreater = false;
					}
					boolean toBottom = false;
					switch (FloatRelativeLayout.this.screenRotation) {
						case 0:
						case 2:
							if (!isXVelocityGreater) {
								if (velocityY > 0.0f && FloatRelativeLayout.this.scrollDistanceY > 0.0f) {
									toBottom = true;
								}
							} else if (velocityX < 0.0f && FloatRelativeLayout.this.scrollDistanceX < 0.0f) {
								toBottom = true;
							}
							if (toBottom) {
								FloatRelativeLayout.this.animateDismiss(velocityX, velocityY);
								break;
							}
							break;
						case 1:
							if (!isXVelocityGreater) {
								if (velocityY > 0.0f && FloatRelativeLayout.this.scrollDistanceY > 0.0f) {
									toBottom = true;
								}
							} else if (velocityX > 0.0f && FloatRelativeLayout.this.scrollDistanceX > 0.0f) {
								toBottom = true;
							}
							if (toBottom) {
								FloatRelativeLayout.this.animateDismiss(velocityX, velocityY);
								break;
							}
							break;
						case 3:
							if (!isXVelocityGreater) {
								if (velocityY < 0.0f && FloatRelativeLayout.this.scrollDistanceY < 0.0f) {
									toBottom = true;
								}
							} else if (velocityX < 0.0f && FloatRelativeLayout.this.scrollDistanceX < 0.0f) {
								toBottom = true;
							}
							if (toBottom) {
								FloatRelativeLayout.this.animateDismiss(velocityX, velocityY);
								break;
							}
							break;
					}
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				FloatRelativeLayout.this.scrolled = true;
				// Total displacement from e1 in raw coordinates, not the incremental
				// distanceX/distanceY, so the offset does not drift.
				FloatRelativeLayout.this.scrollDistanceX = e2.getRawX() - e1.getRawX();
				FloatRelativeLayout.this.scrollDistanceY = e2.getRawY() - e1.getRawY();
				if (!FloatRelativeLayout.this.dismissing && FloatRelativeLayout.this.springAnimator == null && FloatRelativeLayout.this.dragEnabled) {
					boolean toBottomX = false;
					boolean toBottomY;
					// Rotation 1 treats positive x as the dismissal direction, and every other
					// value treats negative x that way. For y, only rotation 3 treats negative y
					// as dismissal.
					if (FloatRelativeLayout.this.screenRotation == 1) {
						if (FloatRelativeLayout.this.scrollDistanceX > 0.0f) {
							toBottomX = true;
						}
					} else {
						if (FloatRelativeLayout.this.scrollDistanceX < 0.0f) {
							toBottomX = true;
						}
					}
					if (FloatRelativeLayout.this.screenRotation == 3) {
						if (FloatRelativeLayout.this.scrollDistanceY < 0.0f) {
							toBottomY = true;
						} else {
							toBottomY = false;
						}
					} else {
						if (FloatRelativeLayout.this.scrollDistanceY > 0.0f) {
							toBottomY = true;
						} else {
							toBottomY = false;
						}
					}
					float xTrans = toBottomX ? FloatRelativeLayout.this.scrollDistanceX : FloatRelativeLayout.this.computeDragOffset(FloatRelativeLayout.this.scrollDistanceX);
					float yTrans = toBottomY ? FloatRelativeLayout.this.scrollDistanceY : FloatRelativeLayout.this.computeDragOffset(FloatRelativeLayout.this.scrollDistanceY);
					FloatRelativeLayout.this.updateTranslation(xTrans, yTrans);
				}
				return true;
			}
		});
	}

	private float getTransX() {
		return this.translationX;
	}

	private float getTransY() {
		return this.translationY;
	}

	private void init() {
		// Taken from the application context, so this does not depend on the view's own context.
		this.windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		this.dragDistance = getResources().getDimensionPixelSize(R.dimen.float_window_drag_distance);
		this.moveByWindow = PrefsUtil.getBoolean("move_by_window", true);
		Log.i("AS_FloatView", "init(). moveByWindow=" + this.moveByWindow);
		setOnTouchListener(this);
	}

	private void performHaptic() {
		if (hapticStartConstant == null) {
			try {
				// Preset to -1 so that a failed lookup is not retried on every touch.
				hapticStartConstant = Integer.valueOf(-1);
				hapticStartConstant = (Integer) Reflect.forClass(HapticFeedbackConstants.class).getField("FLYME_RECORDER_START").get(null);
			} catch (Exception e) {
				Log.e("AS_FloatView", "performHaptic error: " + e.getMessage());
			}
		}
		if (hapticStartConstant != null && hapticStartConstant.intValue() > 0) {
			performHapticFeedback(hapticStartConstant.intValue());
		}
	}

	private void springBack() {
		// This also returns while the dismiss animator occupies the field.
		if (this.springAnimator != null) {
			Log.i("AS_FloatView", "springBack is going");
			return;
		}
		Log.i("AS_FloatView", "springBack onAnimationStart");
		final float startTransX = getTransX();
		final float startTransY = getTransY();

		ValueAnimator springAnim = ValueAnimator.ofFloat(0.0f, 1.0f);
		this.springAnimator = springAnim;
		springAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float percent = ((Float) animation.getAnimatedValue()).floatValue();
				// Linear 100 ms return from the current offset to zero.
				updateTranslation(startTransX + ((0.0f - startTransX) * percent), startTransY + ((0.0f - startTransY) * percent));
			}
		});
		springAnim.setDuration(100);
		springAnim.addListener(new SimpleAnimatorListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				Log.i("AS_FloatView", "springBack onAnimationEnd");
				// Clearing the field lets drags and flings move the layout again.
				FloatRelativeLayout.this.springAnimator = null;
			}
		});
		springAnim.start();
	}

	private void updateTranslation(float tx, float ty) {
		// Without an attached window the offsets are not even stored, so the next animation starts
		// from the old values.
		if (getParent() == null || getWindowToken() == null) {
			Log.e("AS_FloatView", "FloatRelativeLayout-->updateTrans: FloatRelativeLayout not attached to window manager");
			return;
		}
		this.translationX = tx;
		this.translationY = ty;
		WindowManager.LayoutParams layoutParams = this.layoutParams;
		WindowManager windowManager = this.windowManager;
		int rotation = this.screenRotation;
		if (this.moveByWindow && windowManager != null && layoutParams != null) {
			// Window coordinates are flipped per rotation, while the stored offset stays
			// unflipped. Example: rotation 0 with ty 50 sets layoutParams.y to startY - 50.
			if (1 == rotation) {
				tx = -tx;
			}
			if (3 != rotation) {
				ty = -ty;
			}
			layoutParams.x = (int) (tx + ((float) this.startX));
			layoutParams.y = (int) (ty + ((float) this.startY));
			windowManager.updateViewLayout(this, layoutParams);
			return;
		}
		// Used when moving by window is off, or when setWindowParams has not supplied params.
		setTranslationX(tx);
		setTranslationY(ty);
	}

	@Override
	public boolean callOnClick() {
		if (this.touchCallback != null) {
			this.touchCallback.onSingleTap();
		}
		return super.callOnClick();
	}

	public int getScreenRotation() {
		return this.screenRotation;
	}

	public TouchCallback getTouchCallback() {
		return this.touchCallback;
	}

	@Override
	protected void onDetachedFromWindow() {
		Log.i("AS_FloatView", "onDetachedFromWindow");
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (this.gestureDetector == null) {
			this.gestureDetector = createGestureDetector();
		}
		// The detector runs before the release handling, so a dismissing fling has already set
		// dismissing and the spring-back below is skipped.
		boolean consumed = this.gestureDetector.onTouchEvent(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				this.scrolled = false;
				this.scrollDistanceX = 0.0f;
				this.scrollDistanceY = 0.0f;
				performHaptic();
				if (this.touchCallback != null) {
					this.touchCallback.onTouchDown();
					break;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				Log.i("AS_FloatView", "onEventUp. mScrollDistanceX=" + this.scrollDistanceX + ", mScrollDistanceY=" + this.scrollDistanceY);
				performHaptic();
				if (this.scrolled && !this.dismissing) {
					boolean toBottom = false;
					// Example: a 560 px wide view needs 200 px of horizontal offset before release
					// dismisses it.
					float dismissThresholdTransX = ((float) getWidth()) / 2.8f;
					float dismissThresholdTransY = ((float) getHeight()) / 3.0f;
					float transX = getTransX();
					float transY = getTransY();
					switch (this.screenRotation) {
						case 0:
						case 2:
							if (transY > dismissThresholdTransY || transX < (-dismissThresholdTransX)) {
								toBottom = true;
							}
							if (toBottom) {
								animateDismiss(transX, transY);
								break;
							}
							springBack();
							break;
						case 1:
							if (transY > dismissThresholdTransY || transX > dismissThresholdTransX) {
								toBottom = true;
							}
							if (toBottom) {
								animateDismiss(transX, transY);
								break;
							}
							springBack();
							break;
						case 3:
							if (transY < (-dismissThresholdTransY) || transX < (-dismissThresholdTransX)) {
								toBottom = true;
							}
							if (toBottom) {
								animateDismiss(transX, transY);
								break;
							}
							springBack();
							break;
						// Rotation values other than 0 to 3 always spring back.
						default:
							springBack();
							break;
					}
				}
				if (this.touchCallback != null) {
					this.touchCallback.onTouchUp();
					break;
				}
				break;
			case MotionEvent.ACTION_OUTSIDE:
				// This event arrives only when the window asks to be told about touches outside
				// it.
				if (this.touchCallback != null) {
					this.touchCallback.onOutsideTouch();
					break;
				}
				break;
			default:
				break;
		}
		return consumed;
	}

	public void setDragEnabled(boolean dragEnabled) {
		this.dragEnabled = dragEnabled;
	}

	public void setScreenRotation(int screenRotation) {
		this.screenRotation = screenRotation;
	}

	public void setTouchCallback(TouchCallback touchCallback) {
		this.touchCallback = touchCallback;
	}

	/**
	 * Needed before any window-moving drag: startX and startY are the base that each offset is
	 * added to.
	 */
	public void setWindowParams(WindowManager.LayoutParams layoutParams, int startX, int startY) {
		this.layoutParams = layoutParams;
		this.startX = startX;
		this.startY = startY;
	}

	/**
	 * onDragRemove fires only after the dismiss animation ends and the layout is hidden.
	 */
	public interface TouchCallback {
		void onDragRemove();

		void onLongPress();

		void onOutsideTouch();

		void onSingleTap();

		void onTouchDown();

		void onTouchUp();
	}
}
