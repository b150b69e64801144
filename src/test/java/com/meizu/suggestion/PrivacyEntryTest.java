/*
 * Checks the privacy entry of the settings screen and the reset that follows when consent is
 * withdrawn. The preset prefs are one value each for consent, a preset kind, the flashlight kind,
 * the main switch and a permission flag. Tapping key_privacy_policy starts PrivacySettingActivity
 * for a result. A cancelled result must change nothing. A real withdrawal must clear consent in
 * the privacy screen, and once its result is handed back, it must reset the settings and finish
 * the settings screen.
 */
package com.meizu.suggestion;

import static com.meizu.suggestion.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.meizu.flyme.policy.sdk.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/**
 * The privacy entry opens PrivacySettingActivity; withdrawing consent there answers with
 * clear_app_data, which resets the settings and closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyEntryTest {

    @Test
    public void withdrawingConsentResetsSettings() throws Exception {
        // Each value set here is the opposite of what the final assertions expect after the reset.
        PrefsUtil.putBoolean("cta_allowed", true);
        PrefsUtil.putBoolean("suggestion_express", true);
        PrefsUtil.putBoolean("suggestion_flash_light", false);
        PrefsUtil.putBoolean("suggestion_all", false);
        PrefsUtil.putBoolean("android.permission.QUERY_ALL_PACKAGES", true);
        // setup runs the activity through create, start and resume, so its preferences exist
        // before the tap.
        SuggestionSettingActivity screen = Robolectric.buildActivity(SuggestionSettingActivity.class).setup().get();
        tap(screen, "key_privacy_policy");
        // getNextStartedActivityForResult returns the intent that the tap started for a result.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PrivacySettingActivity.class.getName(), started.intent.getComponent().getClassName());

        // an answer without clear_app_data changes nothing
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_CANCELED, new Intent());
        assertFalse(screen.isFinishing());
        assertTrue(PrefsUtil.getBoolean("suggestion_express", false));

        // The privacy screen is built from the very intent the settings screen sent.
        Activity privacy = Robolectric.buildActivity(PrivacySettingActivity.class, started.intent).setup().get();
        ArrayList<View> withdraw = new ArrayList<>();
        // The withdraw button is found by its visible string, and the test clicks the first view
        // with that text.
        privacy.getWindow().getDecorView().findViewsWithText(withdraw, privacy.getString(R.string.privacy_withdraw), View.FIND_VIEWS_WITH_TEXT);
        withdraw.get(0).performClick();
        assertTrue(privacy.isFinishing());
        // cta_allowed is already false before the result goes back, so the privacy screen clears
        // it itself.
        assertFalse(PrefsUtil.getBoolean("cta_allowed", true));
        // The privacy screen's own result code and intent are sent back to the settings screen.
        shadowOf(screen).receiveResult(started.intent, shadowOf(privacy).getResultCode(), shadowOf(privacy).getResultIntent());
        // The main looper is idled so any work the settings screen posts while handling the result
        // runs before the checks.
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
        assertFalse(PrefsUtil.getBoolean("suggestion_express", true));
        assertTrue(PrefsUtil.getBoolean("suggestion_flash_light", false));
        // The reset turns the main switch and the flashlight kind on and turns the express kind
        // and the permission flag off.
        assertTrue(PrefsUtil.getBoolean("suggestion_all", false));
        assertFalse(PrefsUtil.getBoolean("android.permission.QUERY_ALL_PACKAGES", true));
    }
}
