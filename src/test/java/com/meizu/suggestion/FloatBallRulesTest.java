package com.meizu.suggestion;

import static com.meizu.suggestion.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.meizu.flyme.policy.sdk.FlashlightTrigger;
import com.meizu.flyme.policy.sdk.RotateEvent;
import com.meizu.flyme.policy.sdk.ScreenRotateHolder;
import com.meizu.flyme.policy.sdk.ScreenRotateTrigger;
import com.meizu.flyme.policy.sdk.TriggerMatch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the ball tests rest on, on a UIManager of its own fed as TriggerManager feeds it:
 * the pending queue keeps only the last match, and the window's corner and dismiss side follow
 * the screen rotation.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatBallRulesTest {

    @Test
    public void queueKeepsOnlyTheLastMatch() throws Exception {
        UIManager ui = new UIManager(app(), manager());
        TriggerMatch torch = new TriggerMatch(new FlashlightTrigger(), null, null, 0);
        TriggerMatch rotate = new TriggerMatch(new ScreenRotateTrigger(), new RotateEvent(true, 0,
                PendingIntent.getActivity(app(), 0, new Intent("test.ROTATE"), PendingIntent.FLAG_IMMUTABLE)), null, 0);

        // a match pushed and popped again, while the ball scales in and while it rests: it goes out
        // once and comes back with the torch, never showing the rotation
        List<String> outAndBack = Arrays.asList("FlashlightHolder in", "FlashlightHolder out", "FlashlightHolder in");
        ui.onCreate(torch);
        ui.onPush(torch, rotate);
        ui.onPop(rotate, torch);
        assertEquals(outAndBack, trace(ui));
        ui.onPush(torch, rotate);
        ui.onPop(rotate, torch);
        assertEquals(outAndBack, trace(ui));

        ui.onPush(torch, rotate);
        assertEquals(Arrays.asList("FlashlightHolder in", "FlashlightHolder out", "ScreenRotateHolder in"), trace(ui));
        View ball = (View) field(ui, "floatLayout");
        assertEquals(1f, ball.getAlpha(), 0f);
        assertEquals(1, ((ViewGroup) ball.findViewById(R.id.icon_container)).getChildCount());
    }

    @Test
    public void cornerAndDismissSideFollowTheRotation() throws Exception {
        UIManager ui = new UIManager(app(), manager());
        TriggerMatch torch = new TriggerMatch(new FlashlightTrigger(), null, null, 0);
        TriggerMatch rotate = new TriggerMatch(new ScreenRotateTrigger(), new RotateEvent(true, 0,
                PendingIntent.getActivity(app(), 0, new Intent("test.ROTATE"), PendingIntent.FLAG_IMMUTABLE)), null, 0);
        ui.onCreate(torch);
        ui.onPush(torch, rotate);
        waitFor("shown", () -> field(ui, "currentHolder") instanceof ScreenRotateHolder && field(ui, "currentAnimator") == null);
        View ball = (View) field(ui, "floatLayout");
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) ball.getLayoutParams();
        assertEquals(Gravity.START | Gravity.BOTTOM, lp.gravity);

        // as TriggerManager.onRotationChanged hands the top match over
        rotate.screenRotation = 1;
        ui.onRotate(rotate);
        waitFor("rotated", () -> lp.gravity == (Gravity.END | Gravity.BOTTOM) && field(ui, "currentAnimator") == null);
        long t = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 30, 30, 0));
        waitFor("tip", () -> (Boolean) field(ui, "tipExpanded"));
        ball.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 30, 30, 0));
        assertEquals("the tip keeps the corner", Gravity.END | Gravity.BOTTOM, lp.gravity);
        ball.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_OUTSIDE, 500, 500, 0));
        waitFor("tip closed", () -> lp.width == ball.getResources().getDimensionPixelSize(R.dimen.float_ball_size_with_padding));

        // bottom-right at rotation 1: a drag to the right moves the window off the right edge
        drag(ball, 40, 0, -40, 0);
        waitFor("dragged out", () -> field(ui, "floatLayout") == null);

        ui.onCreate(new TriggerMatch(new FlashlightTrigger(), null, null, 3));
        waitFor("shown at 3", () -> field(ui, "floatLayout") != null && field(ui, "currentAnimator") == null);
        View ball3 = (View) field(ui, "floatLayout");
        assertEquals(Gravity.START | Gravity.TOP, ((WindowManager.LayoutParams) ball3.getLayoutParams()).gravity);
        // top-left at rotation 3: a drag upward moves the window off the top edge
        drag(ball3, 0, -40, 0, -40);
        waitFor("dragged out at 3", () -> field(ui, "floatLayout") == null);
    }

    /** Runs the main looper task by task until the ball has moved and rests, noting each change of holder or direction. */
    private static List<String> trace(UIManager ui) throws Exception {
        List<String> trace = new ArrayList<>();
        boolean moved = false;
        for (int i = 0; i < 1000 && !(moved && field(ui, "currentAnimator") == null); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            moved |= field(ui, "currentAnimator") != null;
            Object holder = field(ui, "currentHolder");
            String state = holder == null ? null : holder.getClass().getSimpleName() + ((Boolean) field(ui, "animatingIn") ? " in" : " out");
            if (state != null && (trace.isEmpty() || !trace.get(trace.size() - 1).equals(state))) {
                trace.add(state);
            }
        }
        return trace;
    }
}
