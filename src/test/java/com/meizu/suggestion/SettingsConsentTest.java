/*
 * Runs four consent paths in order on the settings screen, each built fresh while prefs carry over
 * from the previous one. With no consent, the permission dialog is checked, and agreeing enables
 * the listed kinds but not rotation. With consent, a policy result asking for a re-grant shows the
 * privacy dialog. Refusing permissions and then quitting the basic dialog closes the screen. With
 * only basic privacy agreed, switching on a preset kind first asks for consent. The click helper
 * idles the main looper after each button press.
 */
package com.meizu.suggestion;

import static com.meizu.suggestion.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.CheckBoxPreference;
import android.provider.Settings;

import com.meizu.flyme.policy.sdk.PolicySdk;
import com.meizu.flyme.policy.sdk.PrefsUtil;
import com.meizu.flyme.policy.sdk.bean.PolicySdkResultBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The consent dialogs of the settings screen, with and without consent stored, and what
 * their buttons store.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsConsentTest {

    @Test
    public void consentDialogs() throws Exception {
        // no consent: the permission dialog names both permissions; agreeing switches on all but rotation
        SuggestionSettingActivity screen = Robolectric.buildActivity(SuggestionSettingActivity.class).setup().get();
        // The dialog shown during setup is the newest one.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        // The message text is included in the assertion so a failure shows what was shown.
        assertTrue(message, message.contains(screen.getString(R.string.permission_read_keyboard))
                && message.contains(screen.getString(R.string.permission_read_app_list))
                && message.contains(screen.getString(R.string.aicy_privacy_pp)));
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(PrefsUtil.getBoolean("cta_allowed", false));
        for (String key : new String[]{"suggestion_express", "suggestion_scan_result", "suggestion_flash_light"}) {
            assertTrue(key, ((CheckBoxPreference) screen.findPreference(key)).isChecked());
            // Each kind must be checked in the UI and also reported enabled by TriggerConfigs.
            assertTrue(key, TriggerConfigs.isKeyEnabled(screen, key));
        }
        assertFalse(((CheckBoxPreference) screen.findPreference("suggestion_screen_rotate")).isChecked());
        // Agreeing leaves the rotation checkbox off and the secure setting at 0.
        assertEquals(0, Settings.Secure.getInt(screen.getContentResolver(), "show_rotation_suggestions", 0));

        // with consent, a policy update asking for a re-grant shows the re-grant dialog
        PolicySdk.setNewestPolicyResult(new PolicySdkResultBean(0, false, true, ""));
        screen = Robolectric.buildActivity(SuggestionSettingActivity.class).setup().get();
        // The re-grant dialog appears only after posted main-looper work runs.
        ShadowLooper.idleMainLooper();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.aicy_privacy_pp), shadowOf(dialog).getTitle().toString());
        // cta_allowed reads false before the click, though the first path stored true.
        assertFalse(PrefsUtil.getBoolean("cta_allowed", true));
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(PrefsUtil.getBoolean("cta_allowed", false));
        // The policy result is cleared so it cannot affect the later paths.
        PolicySdk.setNewestPolicyResult(null);

        // refusing the permissions leads to the basic privacy dialog; quitting it closes the screen
        PrefsUtil.putBoolean("cta_allowed", false);
        screen = Robolectric.buildActivity(SuggestionSettingActivity.class).setup().get();
        // The first dialog's negative button refuses the permissions and leads to the basic
        // privacy dialog.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.privacy_basic_title), shadowOf(dialog).getTitle().toString());
        assertFalse(screen.isFinishing());
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(screen.isFinishing());
        // Quitting closes the screen and leaves consent unset.
        assertFalse(PrefsUtil.getBoolean("cta_allowed", true));

        // basic privacy agreed but no consent: no dialog at first, switching on a preset kind asks
        PrefsUtil.putBoolean("privacy_allowed_key", true);
        PrefsUtil.putBoolean("suggestion_express", false);
        screen = Robolectric.buildActivity(SuggestionSettingActivity.class).setup().get();
        // The dialog that is current before the tap is kept to prove the tap opens a new one.
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        tap(screen, "suggestion_express");
        assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        // The checkbox stays off until consent is given.
        assertFalse(((CheckBoxPreference) screen.findPreference("suggestion_express")).isChecked());
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(((CheckBoxPreference) screen.findPreference("suggestion_express")).isChecked());
        assertTrue(PrefsUtil.getBoolean("suggestion_express", false));
        // Agreeing through the tap's dialog turns the kind on in the UI and in prefs, and also
        // stores cta_allowed.
        assertTrue(PrefsUtil.getBoolean("cta_allowed", false));
    }

    /**
     * Asserts the dialog is showing, clicks the button, then idles the main looper so click
     * handlers and any dialogs they post complete before the caller asserts.
     */
    private static void click(AlertDialog dialog, int button) {
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }
}
