/*
 * Checks the rotation-proposal ball. The system setting is enabled, then a ROTATE_SUGGESTION
 * broadcast carries rotation 1 and an immutable PendingIntent for test.ROTATE. The test shows,
 * taps and re-shows the proposal. It then removes it twice: first with HIDE_ROTATE_SUGGESTION,
 * then by rotating the default display to the proposed rotation.
 */
package com.meizu.suggestion;

import static com.meizu.suggestion.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.provider.Settings;
import android.view.Display;

import com.meizu.flyme.policy.sdk.ScreenRotateHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The system's rotation proposal: shown, tapped (its click action is sent), hidden, rotated away. */
@RunWith(RobolectricTestRunner.class)
public class ScreenRotateSuggestionTest {

    @Test
    public void proposalShowsAndTapRotates() throws Exception {
        Application app = started();
        // A value of 1 for show_rotation_suggestions turns the kind on, and settingsChanged
        // applies it.
        Settings.Secure.putInt(app.getContentResolver(), "show_rotation_suggestions", 1);
        settingsChanged();
        // Sending the PendingIntent appears as a test.ROTATE broadcast, which the tap check looks
        // for.
        PendingIntent rotate = PendingIntent.getBroadcast(app, 0, new Intent("test.ROTATE"), PendingIntent.FLAG_IMMUTABLE);
        Intent proposal = new Intent("com.meizu.suggestion.action.ROTATE_SUGGESTION")
                .putExtra("rotation", 1).putExtra("click_action", rotate);

        app.sendBroadcast(proposal);
        waitFor("rotate ball", () -> holder() instanceof ScreenRotateHolder);
        assertEquals("旋转屏幕", holder().getDescription().toString());
        tap();
        // The tap succeeded if any broadcast recorded on the app has the test.ROTATE action.
        waitFor("click action sent", () -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "test.ROTATE".equals(i.getAction())));

        app.sendBroadcast(proposal);
        waitFor("shown again", () -> "ScreenRotateTrigger".equals(top()));
        app.sendBroadcast(new Intent("com.meizu.suggestion.action.HIDE_ROTATE_SUGGESTION"));
        // Both top() and ball() must be null after hiding.
        waitFor("hidden", () -> top() == null && ball() == null);

        app.sendBroadcast(proposal);
        waitFor("shown again", () -> "ScreenRotateTrigger".equals(top()));
        Display display = ((DisplayManager) app.getSystemService(Context.DISPLAY_SERVICE)).getDisplay(Display.DEFAULT_DISPLAY);
        // The display's rotation is set to 1, the same rotation the proposal asked for, and the
        // proposal must then leave the top.
        shadowOf(display).setRotation(1);
        waitFor("rotated away", () -> top() == null);
    }
}
