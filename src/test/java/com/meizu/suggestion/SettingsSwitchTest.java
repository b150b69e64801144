package com.meizu.suggestion;

import static com.meizu.suggestion.AppTestSupport.tap;
import static com.meizu.suggestion.AppTestSupport.triggers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.TwoStatePreference;
import android.provider.Settings;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meizu.flyme.policy.sdk.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Taps on the screen's rows store each kind through TriggerConfigs and announce the change
 * (an enable at once, a disable when the screen pauses), and the running TriggerManager follows.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsSwitchTest {

    private int announced;

    @Test
    public void switchesStoreAndAnnounce() throws Exception {
        PrefsUtil.putBoolean("cta_allowed", true);
        AppTestSupport.started();
        ActivityController<SuggestionSettingActivity> controller = Robolectric.buildActivity(SuggestionSettingActivity.class).setup();
        SuggestionSettingActivity screen = controller.get();
        assertTrue(triggers().contains("FlashlightTrigger"));
        LocalBroadcastManager.getInstance(screen).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                announced++;
            }
        }, new IntentFilter("com.meizu.suggestion.action.SUGGESTION_SETTING_CHANGED"));

        // a disable waits; the next enable (rotation, in Settings.Secure) announces both at once
        tap(screen, "suggestion_flash_light");
        assertFalse(PrefsUtil.getBoolean("suggestion_flash_light", true));
        assertEquals(0, announced);
        tap(screen, "suggestion_screen_rotate");
        assertEquals(1, Settings.Secure.getInt(screen.getContentResolver(), "show_rotation_suggestions", 0));
        assertEquals(1, announced);
        controller.pause();
        ShadowLooper.idleMainLooper();
        assertEquals(1, announced);
        AppTestSupport.waitFor("triggers rebuilt", () -> !triggers().contains("FlashlightTrigger"));
        assertTrue(triggers().contains("ScreenRotateTrigger"));
        controller.resume();

        // a preset kind with consent given is switched on and its box checked by the screen
        tap(screen, "suggestion_parity_shopping");
        assertTrue(PrefsUtil.getBoolean("suggestion_parity_shopping", false));
        assertTrue(((TwoStatePreference) screen.findPreference("suggestion_parity_shopping")).isChecked());
        assertEquals(2, announced);

        // the master switch disables the list and the window mode switch; taps on items do nothing
        tap(screen, "suggestion_all");
        assertFalse(PrefsUtil.getBoolean("suggestion_all", true));
        assertFalse(screen.findPreference("category_management").isEnabled());
        assertFalse(screen.findPreference("small_window_mode").isEnabled());
        tap(screen, "suggestion_music_app");
        assertTrue(PrefsUtil.getBoolean("suggestion_music_app", true));
        controller.pause();
        ShadowLooper.idleMainLooper();
        assertEquals(3, announced);
        AppTestSupport.waitFor("triggers off", () -> !triggers().contains("MusicAppTrigger"));
        controller.resume();
        tap(screen, "suggestion_all");
        assertTrue(screen.findPreference("suggestion_music_app").isEnabled());
        assertEquals(4, announced);
    }
}
