/*
 * Maps each suggestion key to a trigger class and a holder class, and decides from stored
 * preferences, system settings and device features whether a key is supported, disabled, on or
 * off. Lookups scan triggerEntries in order and match classes by identity, turning a trigger or
 * holder class into its entry. Status checks run in a fixed order: support first, then the user's
 * disable set, then isKeyOn. isKeyOn reads a per-key boolean from PrefsUtil, and for a few keys it
 * reads a system setting or checks for face hardware instead. setKeyOn writes to the same store
 * that isKeyOn reads for that key, and initDefaultKeys and forceOnAfterCta each run their body
 * only while their prefs flag is unset.
 */
package com.meizu.suggestion;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;

import com.meizu.flyme.policy.sdk.ExpressHolder;
import com.meizu.flyme.policy.sdk.ArrayUtil;
import com.meizu.flyme.policy.sdk.HangUpHolder;
import com.meizu.flyme.policy.sdk.FlashlightHolder;
import com.meizu.flyme.policy.sdk.FloatingWindowTrigger;
import com.meizu.flyme.policy.sdk.ExpressTrigger;
import com.meizu.flyme.policy.sdk.FlashlightTrigger;
import com.meizu.flyme.policy.sdk.UnreachedUrlHolder;
import com.meizu.flyme.policy.sdk.ScanResultHolder;
import com.meizu.flyme.policy.sdk.FaceSettingsHolder;
import com.meizu.flyme.policy.sdk.ScanResultTrigger;
import com.meizu.flyme.policy.sdk.FaceActiveScreenTrigger;
import com.meizu.flyme.policy.sdk.AdaptiveScreenTrigger;
import com.meizu.flyme.policy.sdk.ScreenOnCard;
import com.meizu.flyme.policy.sdk.ScreenRotateHolder;
import com.meizu.flyme.policy.sdk.HoldScreenOnTrigger;
import com.meizu.flyme.policy.sdk.ScreenRotateTrigger;
import com.meizu.flyme.policy.sdk.AppInstallHolder;
import com.meizu.flyme.policy.sdk.UnreachedUrlTrigger;
import com.meizu.flyme.policy.sdk.AppInstallTrigger;
import com.meizu.flyme.policy.sdk.UrlAppHolder;
import com.meizu.flyme.policy.sdk.AppUtil;
import com.meizu.flyme.policy.sdk.MusicAppHolder;
import com.meizu.flyme.policy.sdk.ParityShoppingHolder;
import com.meizu.flyme.policy.sdk.ParityShoppingTrigger;
import com.meizu.flyme.policy.sdk.WindowModeHelper;
import com.meizu.flyme.policy.sdk.MusicAppTrigger;
import com.meizu.flyme.policy.sdk.PrefsUtil;
import com.meizu.flyme.policy.sdk.UrlAppTrigger;

import java.util.Set;

public class TriggerConfigs {
    /**
     * One row of the lookup table, where key is both the preference name and the link between
     * triggerClass and settingsClass; mode is 0 in every row shown.
     */
    static class TriggerEntry {
        final int mode;
        final String key;
        final Class<? extends BaseTrigger> triggerClass;
        final Class<? extends SuggestionHolder> settingsClass;

        private TriggerEntry(int mode, String key, Class<? extends BaseTrigger> triggerClass, Class<? extends SuggestionHolder> settingsClass) {
            this.mode = mode;
            this.key = key;
            this.triggerClass = triggerClass;
            this.settingsClass = settingsClass;
        }
    }

    /**
     * Used only as the fallback when prefs hold no "disable_suggestions" set, so
     * suggestion_zhikouling counts as disabled until some set is stored.
     */
    private static final Set<String> disabledByDefault = ArrayUtil.asSet(new String[]{"suggestion_zhikouling"});

    /**
     * Keys listed here default to off, because isKeyOn passes !isPresetKey(key) as the fallback;
     * an unset suggestion_express reads false, while an unset suggestion_music_app reads true.
     */
    private static final String[] presetKeys = new String[]{
            "suggestion_open_with_origin_app",
            "suggestion_taokouling",
            "suggestion_express",
            "suggestion_scan_result",
            "suggestion_browser_unreached_url",
            "suggestion_parity_shopping"
    };

    /**
     * Every key here is also a preset key, so it stays off until forceOnAfterCta stores an
     * explicit true.
     */
    private static final String[] forceOnKeys = new String[]{
            "suggestion_taokouling",
            "suggestion_express",
    };
    /**
     * The first match wins in every lookup; both face rows share FaceSettingsHolder, so
     * getKeyFor(FaceSettingsHolder.class) returns suggestion_face_active_screen and never
     * suggestion_func_switch.
     */
    static final TriggerEntry[] triggerEntries = new TriggerEntry[]{
            new TriggerEntry(0, "suggestion_screen_rotate", ScreenRotateTrigger.class, ScreenRotateHolder.class),
            new TriggerEntry(0, "suggestion_flash_light", FlashlightTrigger.class, FlashlightHolder.class),
            new TriggerEntry(0, "suggestion_music_app", MusicAppTrigger.class, MusicAppHolder.class),
            new TriggerEntry(0, "suggestion_floating_window", FloatingWindowTrigger.class, HangUpHolder.class),
            new TriggerEntry(0, "suggestion_app_install", AppInstallTrigger.class, AppInstallHolder.class),
            new TriggerEntry(0, "suggestion_open_with_origin_app", UrlAppTrigger.class, UrlAppHolder.class),
            new TriggerEntry(0, "suggestion_express", ExpressTrigger.class, ExpressHolder.class),
            new TriggerEntry(0, "suggestion_scan_result", ScanResultTrigger.class, ScanResultHolder.class),
            new TriggerEntry(0, "suggestion_browser_unreached_url", UnreachedUrlTrigger.class, UnreachedUrlHolder.class),
            new TriggerEntry(0, "suggestion_hold_screen_on", HoldScreenOnTrigger.class, ScreenOnCard.class),
            new TriggerEntry(0, "suggestion_face_active_screen", FaceActiveScreenTrigger.class, FaceSettingsHolder.class),
            new TriggerEntry(0, "suggestion_func_switch", AdaptiveScreenTrigger.class, FaceSettingsHolder.class),
            new TriggerEntry(0, "suggestion_parity_shopping", ParityShoppingTrigger.class, ParityShoppingHolder.class)
    };

    static void forceOnAfterCta(Context context) {
        if (PrefsUtil.getBoolean("force_on_once", false)) {
            return;
        }
        Log.i("TriggerConfigs", "forceOnKeysAfterCta");
        // The flag is stored before the loop, so the loop runs at most once for this prefs store,
        // even when every key was already set.
        PrefsUtil.putBoolean("force_on_once", true);
        for (String key : forceOnKeys) {
            // only keys the user has never set are switched on
            if (!PrefsUtil.contains(key)) {
                Log.i("TriggerConfigs", "forceOnKeysAfterCta: " + key);
                // Both keys fall through to the prefs branch of setKeyOn, which stores true and
                // overrides their preset default of false.
                setKeyOn(context, key, true);
            }
        }
    }

    static Class<? extends SuggestionHolder> findSettingsClass(BaseTrigger trigger) {
        // The runtime class must equal a listed class exactly, so a subclass of a listed trigger
        // finds no entry and the method returns null.
        Class<? extends BaseTrigger> triggerClass = trigger.getClass();
        TriggerEntry entry = null;
        for (TriggerEntry candidate : triggerEntries) {
            if (candidate.triggerClass == triggerClass) {
                entry = candidate;
                break;
            }
        }
        return entry == null ? null : entry.settingsClass;
    }

    /**
     * Returns the key of the first row whose holder class is identical to the argument, or null if
     * no row has that holder.
     */
    static String getKeyFor(Class<? extends SuggestionHolder> settingsClass) {
        for (TriggerEntry entry : triggerEntries) {
            if (entry.settingsClass == settingsClass) {
                return entry.key;
            }
        }
        return null;
    }

    public static String getKeyStatus(Context context, String key) {
        // With isUI true, the global "suggestion_all" switch is ignored; for example, with that
        // switch stored as false, an unset suggestion_music_app still reports "on".
        if (!isSupported(context, key)) {
            return "not_support";
        }
        if (isDisabledByUser(key)) {
            return "force_disable";
        }
        return isKeyOn(context, key, true) ? "on" : "off";
    }

    private static boolean hasFaceHardware(@NonNull Context context) {
        PackageManager pm = context.getPackageManager();
        // Either the platform face biometric feature is enough, or the vendor feature together
        // with a com.meizu.facerecognition version code of at least 2.
        boolean hasFaceUnlockFeature = pm.hasSystemFeature("android.hardware.biometrics.face");
        boolean hasFaceRecognitionFeature = pm.hasSystemFeature("flyme.face.facerecognition")
                && AppUtil.getPackageVersionCode(context, "com.meizu.facerecognition") >= 2;
        return hasFaceUnlockFeature || hasFaceRecognitionFeature;
    }

    static void initDefaultKeys(Context context) {
        if (!PrefsUtil.getBoolean("keys_initialed", false)) {
            // For the rotate key, setKeyOn writes 0 to Settings.Secure. It catches any failure, so
            // the flag below is still stored when that write fails.
            setKeyOn(context, "suggestion_screen_rotate", false);
            PrefsUtil.putBoolean("keys_initialed", true);
        }
    }

    /**
     * A fixed set of three trigger classes, compared by identity only.
     */
    static boolean isSpecialTrigger(Class<? extends BaseTrigger> triggerClass) {
        return triggerClass == UnreachedUrlTrigger.class || triggerClass == ScanResultTrigger.class || triggerClass == UrlAppTrigger.class;
    }

    static boolean isPresetKey(String key) {
        return ArrayUtil.contains(presetKeys, key);
    }

    private static boolean isDisabledByUser(String key) {
        // A stored set replaces disabledByDefault completely, so a user set without
        // suggestion_zhikouling makes that key no longer disabled.
        return PrefsUtil.getStringSet("disable_suggestions", disabledByDefault).contains(key);
    }

    private static boolean isKeyAvailable(Context context, String key) {
        if (isDisabledByUser(key)) {
            return false;
        }
        // Passes isUI false, so turning off "suggestion_all" disables every key that checks
        // available; isTriggerEnabled relies on this.
        return isKeyOn(context, key, false);
    }

    // isUI ignores the global "suggestion_all" switch
    private static boolean isKeyOn(Context context, String key, boolean isUI) {
        // The global switch counts as on while it is unset.
        boolean all = PrefsUtil.getBoolean("suggestion_all", true);
        boolean available = isUI || all;
        if ("suggestion_face_active_screen".equals(key)) {
            // Both face keys ignore available and their prefs value; when the global setting is
            // absent it reads as 1, so this key is on whenever face hardware exists.
            return hasFaceHardware(context)
                    && Settings.Global.getInt(context.getContentResolver(), "adaptive_keep_bright_screen", 1) > 0;
        } else if ("suggestion_func_switch".equals(key)) {
            return hasFaceHardware(context);
        } else if ("suggestion_screen_rotate".equals(key)) {
            try {
                // Rotate state is read from Settings.Secure and not from prefs, which matches
                // where setKeyOn stores it, and it needs API level P or higher.
                return available && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                        && Settings.Secure.getInt(context.getContentResolver(), "show_rotation_suggestions", 0) != 0;
            } catch (Exception e) {
                Log.e("TriggerConfigs", "isKeyOn error: " + e.getMessage());
                return false;
            }
        } else if ("suggestion_hold_screen_on".equals(key)) {
            // The stored value must be true and face hardware must exist; an unset value reads
            // true because this key is not a preset key.
            return available && PrefsUtil.getBoolean(key, !isPresetKey(key)) && hasFaceHardware(context);
        } else if ("suggestion_zhikouling".equals(key)) {
            // follows the taokouling setting
            if (available) {
                // Returns taokouling's stored value, and that value reads false when unset because
                // taokouling is a preset key.
                return PrefsUtil.getBoolean("suggestion_taokouling", !isPresetKey("suggestion_taokouling"));
            }
            return false;
        } else if ("suggestion_floating_window".equals(key)) {
            // Requires window mode support in addition to the stored value, the same condition
            // isSupported applies to this key.
            return available && PrefsUtil.getBoolean(key, !isPresetKey(key)) && WindowModeHelper.isWindowModeSupported();
        } else {
            return available && PrefsUtil.getBoolean(key, !isPresetKey(key));
        }
    }

    public static boolean isKeyEnabled(Context context, String key) {
        // Unlike getKeyStatus this skips isSupported, but isKeyOn re-checks, for each of the three
        // keys isSupported can reject, the condition isSupported uses.
        if (isDisabledByUser(key)) {
            return false;
        }
        return isKeyOn(context, key, true);
    }

    static boolean isTriggerEnabled(Context context, Class<? extends BaseTrigger> triggerClass) {
        TriggerEntry entry = null;
        for (TriggerEntry candidate : triggerEntries) {
            if (candidate.triggerClass == triggerClass) {
                entry = candidate;
                break;
            }
        }
        // Returns false for an unlisted trigger class; for a listed one, it returns true only if
        // the key is not user-disabled and isKeyOn with the global switch applied returns true.
        return entry != null && entry.key != null && isKeyAvailable(context, entry.key);
    }

    static boolean isSupportedNotDisabled(Context context, String key) {
        if (isDisabledByUser(key)) {
            return false;
        }
        return isSupported(context, key);
    }

    private static boolean isSupported(Context context, String key) {
        // Only three keys can be unsupported; every other string, including keys missing from
        // triggerEntries, counts as supported.
        if ("suggestion_screen_rotate".equals(key)) {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
        } else if ("suggestion_hold_screen_on".equals(key)) {
            return hasFaceHardware(context);
        } else if ("suggestion_floating_window".equals(key)) {
            return WindowModeHelper.isWindowModeSupported();
        }
        return true;
    }

    static void setKeyOn(Context context, String key, boolean on) {
        if ("suggestion_screen_rotate".equals(key)) {
            try {
                // Stores 1 or 0 in the same secure setting that isKeyOn reads; a failed write is
                // only logged, and the stored state stays as it was.
                Settings.Secure.putInt(context.getContentResolver(), "show_rotation_suggestions", on ? 1 : 0);
            } catch (Exception e) {
                Log.e("TriggerConfigs", "setKeyOn error: " + e.getMessage());
            }
        } else if ("suggestion_face_active_screen".equals(key)) {
            // Both face keys refuse writes and only log, so their state comes only from hardware
            // and the global setting read in isKeyOn.
            Log.e("TriggerConfigs", "This key is not set by Aicy: " + key);
        } else if ("suggestion_func_switch".equals(key)) {
            Log.e("TriggerConfigs", "This key can not be set: " + key);
        } else {
            // Every other key is stored in prefs under its own name; from then on the preset
            // default no longer applies to that key.
            PrefsUtil.putBoolean(key, on);
        }
    }
}
