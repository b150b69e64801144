/*
 * Drives the ball through a sequence of events. A torch match is raised to priority 1 through a
 * private field and shown first; a later install match goes below it. Switching the torch off pops
 * back to the install offer, and switching the flashlight kind off does the same. A 10 s idle
 * times the install match out. A second install match is then removed through the ball's
 * drag-remove callback. After each step, the test checks the match list from the manager and the
 * holder on the ball.
 */
package com.meizu.suggestion;

import static com.meizu.suggestion.AppTestSupport.ball;
import static com.meizu.suggestion.AppTestSupport.field;
import static com.meizu.suggestion.AppTestSupport.holder;
import static com.meizu.suggestion.AppTestSupport.installApp;
import static com.meizu.suggestion.AppTestSupport.manager;
import static com.meizu.suggestion.AppTestSupport.matches;
import static com.meizu.suggestion.AppTestSupport.settingsChanged;
import static com.meizu.suggestion.AppTestSupport.settle;
import static com.meizu.suggestion.AppTestSupport.started;
import static com.meizu.suggestion.AppTestSupport.top;
import static com.meizu.suggestion.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Looper;

import com.meizu.flyme.policy.sdk.AppInstallHolder;
import com.meizu.flyme.policy.sdk.FlashlightHolder;
import com.meizu.flyme.policy.sdk.FlashlightTrigger;
import com.meizu.flyme.policy.sdk.PrefsUtil;
import com.meizu.suggestion.view.FloatRelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/**
 * A trigger's match reaches the ball, the match of the higher priority on top; a dismiss
 * pops back to the match below, the trigger's timeout and the ball's drag-remove (setState) take
 * it away. Also: a kind switched off while its match is on top gives the ball to the one below.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchToBallTest {

    @Test
    public void matchesReachTheBallByPriorityAndLeaveIt() throws Exception {
        Application app = started();
        // past the startup window: the torch comes through the camera's torch callback
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        BaseTrigger flashlight = trigger(FlashlightTrigger.class);
        // priority is private, so it is set by reflection on the live trigger instance. Set to 1,
        // it puts the torch above the install match, as the assertion on top() below shows.
        Field priority = BaseTrigger.class.getDeclaredField("priority");
        priority.setAccessible(true);
        priority.setInt(flashlight, 1);
        CameraManager camera = app.getSystemService(CameraManager.class);
        shadowOf(camera).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());

        camera.setTorchMode("0", true);
        waitFor("the torch ball", () -> holder() instanceof FlashlightHolder);

        // a newer match of lower priority goes below and leaves the ball as it is
        added(app, "com.example.first");
        // Two entries in the list show that the install match was queued. settle then lets pending
        // ball work finish, so the top and holder checks see the final state.
        waitFor("the install match", () -> matches().size() == 2);
        settle();
        assertEquals("FlashlightTrigger", top());
        assertTrue(holder() instanceof FlashlightHolder);

        camera.setTorchMode("0", false);
        // Switching the torch off pops its match, and the install match below it becomes the top.
        waitFor("the pop to the install offer", () -> holder() instanceof AppInstallHolder);
        assertEquals(List.of("AppInstallTrigger"), names());

        camera.setTorchMode("0", true);
        waitFor("the torch on top again", () -> holder() instanceof FlashlightHolder);
        // The kind is switched off while its match is on top; the ball must move to the match
        // below instead of staying empty.
        PrefsUtil.putBoolean("suggestion_flash_light", false);
        settingsChanged();
        waitFor("the install offer after the switch-off", () -> holder() instanceof AppInstallHolder);
        assertEquals(List.of("AppInstallTrigger"), names());

        // the install offer times out after 10 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The timeout must clear the match list and the ball together.
        waitFor("the timeout", () -> matches().isEmpty() && ball() == null);

        added(app, "com.example.second");
        waitFor("the second install ball", () -> holder() instanceof AppInstallHolder);
        // The trigger is kept so that, after the match list is emptied, the test can still check
        // that it stopped showing.
        BaseTrigger install = matches().get(0).trigger;
        ((FloatRelativeLayout) ball()).getTouchCallback().onDragRemove();
        waitFor("the drag-remove", () -> matches().isEmpty() && ball() == null);
        assertFalse(install.isShowing());
    }

    /**
     * Installs the package with category 0 and sends PACKAGE_ADDED with a package URI, which is
     * the event the install trigger reacts to.
     */
    private static void added(Application app, String pkg) {
        installApp(pkg, 0);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
    }

    private static List<String> names() throws Exception {
        // Returns the trigger class names in the order of the match list, so the list equality
        // checks also check the order.
        return matches().stream().map(match -> match.trigger.getClass().getSimpleName()).toList();
    }

    /**
     * Walks the manager's private triggerRegistrations list and returns the trigger whose class
     * equals the given type exactly; a subclass does not count.
     */
    private static BaseTrigger trigger(Class<?> type) throws Exception {
        for (Object registration : (List<?>) field(manager(), "triggerRegistrations")) {
            BaseTrigger trigger = (BaseTrigger) field(registration, "trigger");
            if (trigger.getClass() == type) {
                return trigger;
            }
        }
        // An AssertionError fails the test directly when no registration holds that type.
        throw new AssertionError(type + " not created");
    }
}
