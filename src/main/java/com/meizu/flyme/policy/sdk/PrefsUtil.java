/*
 * Static access to the default SharedPreferences. init must run before any other method, since all
 * of them use the prefs field it sets. The put methods write with apply, so the value is visible
 * to later reads at once while the write to disk happens in the background.
 */
package com.meizu.flyme.policy.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Set;

/**
 * The app's settings and state, kept in the default SharedPreferences, where the settings screen's
 * preferences store their values too. The Application hands its Context in at start.
 */
public final class PrefsUtil {
    private static SharedPreferences prefs;

    private PrefsUtil() {
    }

    public static void init(Context context) {
        // The application Context is taken so that no Activity passed in is held by this static
        // field.
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * Returns a fresh editor for batched writes; nothing is stored until the caller commits or
     * applies it.
     */
    public static SharedPreferences.Editor edit() {
        return prefs.edit();
    }

    public static boolean contains(String key) {
        return prefs.contains(key);
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public static long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public static String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public static Set<String> getStringSet(String key, Set<String> def) {
        return prefs.getStringSet(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        // Each call opens its own editor, so several puts are several separate apply writes.
        prefs.edit().putBoolean(key, value).apply();
    }

    public static void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }
}
