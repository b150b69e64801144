/*
 * Checks that the keep-screen-on trigger stays off until the device reports face hardware. It then
 * sends the pre-dim broadcast, expects the ScreenOnCard ball, and taps it to get a held wake lock
 * and a toast. A second broadcast and tap create a second lock. A single screen-off broadcast must
 * then release both locks.
 */
package com.meizu.suggestion;

import static com.meizu.suggestion.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.PowerManager;

import com.meizu.flyme.policy.sdk.HoldScreenOnTrigger;
import com.meizu.flyme.policy.sdk.ScreenOnCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

/**
 * On a device with face hardware, the screen about to dim offers to keep it on; a tap holds a
 * screen lock until the screen goes off.
 */
@RunWith(RobolectricTestRunner.class)
public class HoldScreenOnSuggestionTest {

    @Test
    public void preDimOffersKeepingScreenOn() throws Exception {
        Application app = started();
        // TriggerConfigs leaves the trigger disabled without the face feature; setting the feature
        // and calling settingsChanged makes it re-read.
        assertFalse("no face hardware, no offer", TriggerConfigs.isTriggerEnabled(app, HoldScreenOnTrigger.class));

        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.biometrics.face", true);
        settingsChanged();
        app.sendBroadcast(new Intent("com.flyme.pre.dim").putExtra("preTime", 5000));
        waitFor("screen on ball", () -> holder() instanceof ScreenOnCard);
        assertEquals("临时开启屏幕常亮", holder().getDescription().toString());
        tap();
        // The lock shows up after the tap is handled, so the wait checks that it exists and is
        // held.
        waitFor("screen held on", () -> ShadowPowerManager.getLatestWakeLock() != null
                && ShadowPowerManager.getLatestWakeLock().isHeld());
        // Keeping the first lock lets the end of the test check that it is released too.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertEquals("屏幕将保持常亮，直到熄屏", ShadowToast.getTextOfLatestToast());
        // a second tap before the screen goes off: screen-off still releases every lock
        app.sendBroadcast(new Intent("com.flyme.pre.dim").putExtra("preTime", 5000));
        waitFor("screen on ball again", () -> holder() instanceof ScreenOnCard);
        tap();
        // A different object proves the second tap acquired a new lock instead of reusing the
        // first.
        waitFor("a second lock", () -> ShadowPowerManager.getLatestWakeLock() != lock);
        PowerManager.WakeLock second = ShadowPowerManager.getLatestWakeLock();

        // One screen-off broadcast must release both locks.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        waitFor("locks released", () -> !lock.isHeld() && !second.isHeld());
    }
}
