/*
 * Takes the rotation ball and feeds its view hand-built touch events. Each time, the private timer
 * of the first match's trigger is read by reflection. A 20 px drag is released and must spring
 * back, keeping the same ball and its one match. A 40 px drag must remove the window and empty the
 * match list. Pressing is checked against the manager's mismatch pause and the timer field
 * together.
 */
package com.meizu.suggestion;

import static com.meizu.suggestion.AppTestSupport.*;
import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Pressing the ball pauses the trigger's mismatch timer and releasing restarts it; a short
 * drag toward the dismiss side springs back, a drag past the threshold flies the ball out and
 * clears the triggers.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatBallDragTest {

    @Test
    public void dragPastThresholdRemovesTheBallAndShortDragSpringsBack() throws Exception {
        View ball = rotationBall();
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) ball.getLayoutParams();
        BaseTrigger trigger = matches().get(0).trigger;
        // The field is private; reflection lets the test see it cleared while pressed and set
        // again after the release.
        Field timer = BaseTrigger.class.getDeclaredField("timer");
        timer.setAccessible(true);
        assertNotNull(timer.get(trigger));

        long t = SystemClock.uptimeMillis();
        // Every event shares downTime t, and their event times step 1000 ms apart, so the release
        // carries almost no velocity.
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 30, 30, 0));
        waitFor("timer paused", () -> manager().isMismatchPaused() && timer.get(trigger) == null);
        // slowly, so that the release is no fling
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 20, 30, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, 10, 30, 0));
        // The finger moved from x 30 to x 10, so the window x follows by 10 − 30 = −20.
        assertEquals("the window follows the finger", -20, lp.x);
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 10, 30, 0));
        waitFor("timer restarted", () -> !manager().isMismatchPaused() && timer.get(trigger) != null);
        // A 20 px drag stays short of the dismiss threshold, so the ball animates back to x 0.
        waitFor("sprung back", () -> lp.x == 0);
        assertSame(ball, ball());
        assertEquals(1, matches().size());

        t = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 30, 30, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, 30, 0));
        // This time the finger goes from 30 to −10, a 40 px drag, which passes the threshold.
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, -10, 30, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, -10, 30, 0));
        // Both the helper's ball reference and the view's parent are checked, so a window still
        // attached under a cleared reference would fail.
        waitFor("ball removed", () -> ball() == null && ball.getParent() == null);
        waitFor("triggers cleared", () -> matches().isEmpty());
    }
}
