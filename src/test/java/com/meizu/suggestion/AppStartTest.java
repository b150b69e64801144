/*
 * Checks the state after the manifest's SuggestionApplication has started: the bundled config in
 * the preferences, the set of created triggers, and that each system source exists exactly when
 * some trigger's eventMask asks for its bit. TriggerManager's private fields are read by
 * reflection through AppTestSupport.field.
 */
package com.meizu.suggestion;

import static com.meizu.suggestion.AppTestSupport.field;
import static com.meizu.suggestion.AppTestSupport.manager;
import static com.meizu.suggestion.AppTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.meizu.flyme.policy.sdk.AppInstallTrigger;
import com.meizu.flyme.policy.sdk.FlashlightManager;
import com.meizu.flyme.policy.sdk.FlashlightTrigger;
import com.meizu.flyme.policy.sdk.FloatingWindowTrigger;
import com.meizu.flyme.policy.sdk.MusicAppTrigger;
import com.meizu.flyme.policy.sdk.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The manifest's Application starts TriggerManager, which installs the enabled triggers. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startInstallsEnabledTriggersAndRegistersTheirEvents() throws Exception {
        Application app = started();
        assertTrue(app instanceof SuggestionApplication);
        // The minute tick receiver is registered at start.
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_TIME_TICK)));
        // the bundled config reached the preferences
        assertEquals(1200L, PrefsUtil.getLong("deep_check_timeout", 0L));

        Set<Class<?>> created = new HashSet<>();
        int union = 0;
        // union ORs the eventMask of every registration.
        for (Object registration : (List<?>) field(manager(), "triggerRegistrations")) {
            created.add(field(registration, "trigger").getClass());
            union |= (Integer) field(registration, "eventMask");
        }
        // on by default: the keys that are no preset and need no face hardware (rotation is
        // switched off once at the first start)
        assertEquals(new HashSet<>(Arrays.asList(FlashlightTrigger.class, MusicAppTrigger.class,
                FloatingWindowTrigger.class, AppInstallTrigger.class)), created);

        // the union of the bits decides what is registered with the system
        TriggerManager manager = manager();
        // The two arrays run in parallel. A source field is non-null only when one of its bits is
        // in union; for screenDimReceiver that is either bit of 0x300.
        String[] sources = {"headsetReceiver", "bluetoothReceiver", "clipListener", "gameModeReceiver",
                "packageReceiver", "screenDimReceiver", "notificationReceiver"};
        int[] bits = {0x8, 0x10, 0x20, 0x40, 0x80, 0x300, 0x1000000};
        for (int i = 0; i < bits.length; i++) {
            assertEquals(sources[i], (union & bits[i]) != 0, field(manager, sources[i]) != null);
        }
        // 0xda is 0x80|0x40|0x10|0x8|0x2, so the package, game mode, bluetooth and headset sources
        // are wanted, and the clip (0x20) and screen dim (0x300) sources are not.
        assertEquals(0xda, union & 0xffff);
        // The manager's own mask keeps only the union's bits inside 0x3d0000 (0x10000, 0x40000,
        // 0x80000, 0x100000 and 0x200000), so 0x20000 is not among them.
        assertEquals(union & 0x3d0000, field(manager, "eventMask"));
        assertTrue(FlashlightManager.getInstance().isAvailable());
        assertNotNull(field(manager, "activityReceiver"));
    }
}
