package com.meizu.suggestion;

import static com.meizu.suggestion.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.view.View;

import com.meizu.flyme.policy.sdk.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A confirmed single tap on the rotation suggestion's ball sends its click action from the
 * work thread, removes the ball and clears the triggers; without consent the third tap shows the
 * consent reminder.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatBallTapTest {

    @Test
    public void tapRunsTheSuggestionAndRemovesTheBall() throws Exception {
        View ball = rotationBall();
        Application app = app();
        PrefsUtil.putLong("click_count", 2);

        tap(ball);
        assertNull("only a confirmed tap counts", shadowOf(app).peekNextStartedActivity());

        waitFor("suggestion run", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("test.ROTATE", shadowOf(app).getNextStartedActivity().getAction());
        waitFor("ball removed", () -> ball() == null && ball.getParent() == null);
        waitFor("triggers cleared", () -> matches().isEmpty());

        assertEquals(3L, PrefsUtil.getLong("click_count", 0));
        AlertDialog reminder = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(reminder.isShowing());
        assertEquals(app.getString(R.string.cta_reminder_message), shadowOf(reminder).getMessage().toString());
    }
}
