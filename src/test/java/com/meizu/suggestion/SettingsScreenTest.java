package com.meizu.suggestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceCategory;
import android.preference.SwitchPreference;

import com.meizu.flyme.policy.sdk.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The launcher screen shows its switches, the privacy entry and one checkbox per supported kind. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    @Test
    public void screenShowsSwitchesAndSupportedKinds() throws Exception {
        SuggestionSettingActivity screen = Robolectric.buildActivity(SuggestionSettingActivity.class).setup().get();
        SwitchPreference all = (SwitchPreference) screen.findPreference("suggestion_all");
        assertTrue(all.isChecked());
        assertNotNull(screen.findPreference("small_window_mode"));
        assertEquals(screen.getString(R.string.privacy_setting_title), screen.findPreference("key_privacy_policy").getTitle());
        // no face hardware: no hold-screen-on; WindowManagerExt's version gives the floating window
        assertEquals(Arrays.asList("suggestion_screen_rotate", "suggestion_flash_light", "suggestion_floating_window",
                "suggestion_app_install", "suggestion_music_app", "suggestion_open_with_origin_app",
                "suggestion_parity_shopping", "suggestion_express", "suggestion_scan_result",
                "suggestion_browser_unreached_url"), kinds(screen));
        CheckBoxPreference flash = (CheckBoxPreference) screen.findPreference("suggestion_flash_light");
        assertEquals(screen.getString(R.string.m_flashlight), flash.getTitle());
        assertEquals(screen.getString(R.string.m_flashlight_desc), flash.getSummary());
        assertTrue(flash.isChecked());
        // preset kinds start off, rotation follows the system setting (turned off at the app's start)
        assertFalse(((CheckBoxPreference) screen.findPreference("suggestion_express")).isChecked());
        assertFalse(((CheckBoxPreference) screen.findPreference("suggestion_screen_rotate")).isChecked());

        // newer system UI tools hide the window mode switch; face hardware brings hold-screen-on; a
        // kind the user disabled is left out
        PackageInfo tools = new PackageInfo();
        tools.packageName = "com.flyme.systemuitools";
        tools.versionCode = 9000001;
        shadowOf(screen.getPackageManager()).installPackage(tools);
        shadowOf(screen.getPackageManager()).setSystemFeature("android.hardware.biometrics.face", true);
        PrefsUtil.edit().putStringSet("disable_suggestions", Collections.singleton("suggestion_express")).commit();
        screen = Robolectric.buildActivity(SuggestionSettingActivity.class).setup().get();
        assertNull(screen.findPreference("small_window_mode"));
        List<String> kinds = kinds(screen);
        assertTrue(kinds.contains("suggestion_hold_screen_on"));
        assertFalse(kinds.contains("suggestion_express"));
    }

    /** The keys under category_management, each checked to carry a title, a summary and an icon. */
    private static List<String> kinds(SuggestionSettingActivity screen) {
        PreferenceCategory category = (PreferenceCategory) screen.findPreference("category_management");
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < category.getPreferenceCount(); i++) {
            CheckBoxPreference item = (CheckBoxPreference) category.getPreference(i);
            assertTrue(item.getKey(), item.getTitle().length() > 0 && item.getSummary().length() > 0);
            assertNotNull(item.getKey(), item.getIcon());
            keys.add(item.getKey());
        }
        return keys;
    }
}
