package com.meizu.suggestion;

import static com.meizu.suggestion.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A long press opens the tip with the holder's description and widens the window, a touch
 * outside closes it, and the delete button removes the ball and clears the triggers without
 * running the suggestion.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatBallLongPressTest {

    @Test
    public void longPressOpensTipAndDeleteDropsTheSuggestion() throws Exception {
        View ball = rotationBall();
        Application app = app();
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) ball.getLayoutParams();
        int ballWidth = app.getResources().getDimensionPixelSize(R.dimen.float_ball_size_with_padding);
        String description = holder().getDescription().toString();

        longPress(ball);
        assertEquals(description, tipText());

        ball.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_OUTSIDE, 500, 500, 0));
        waitFor("tip closed", () -> lp.width == ballWidth);

        // an update while the tip is open rebinds the ball, which then drags again
        longPress(ball);
        rotationBall();
        waitFor("rebound", () -> lp.width == ballWidth && field(ui(), "currentAnimator") == null);
        drag(ball, -20, 0, -20, 0);
        waitFor("sprung back", () -> lp.x == 0);

        longPress(ball);
        assertTrue(ball.findViewById(R.id.delete).performClick());
        waitFor("ball removed", () -> ball() == null && ball.getParent() == null);
        waitFor("triggers cleared", () -> matches().isEmpty());
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    private static void longPress(View ball) throws Exception {
        long t = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        waitFor("tip opened", () -> ((WindowManager.LayoutParams) ball.getLayoutParams()).width
                > ball.getResources().getDimensionPixelSize(R.dimen.float_ball_size_with_padding));
        ball.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 20, 20, 0));
    }
}
