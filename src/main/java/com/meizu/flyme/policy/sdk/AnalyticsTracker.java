/*
 * Sends usage-analytics events through a static UsageStatsProxy, and init must run first: until it
 * has, every report method drops its event without error. Each report method puts its string
 * parameters into an insertion-ordered map and hands it, with an event name, to sendEvent, which
 * logs the event and forwards it to the proxy. reportLongPressSmartBall uses trackEvent instead
 * and sends a single key-value pair. reportColdStart also reads and updates two launch counters
 * kept in PrefsUtil.
 */
package com.meizu.flyme.policy.sdk;

import android.annotation.SuppressLint;
import android.app.Application;
import android.util.Log;

import com.meizu.statsapp.v3.PkgType;
import com.meizu.statsapp.v3.StatsConfig;
import com.meizu.statsapp.v3.UsageStatsProxy;
import com.meizu.suggestion.TriggerConfigs;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class AnalyticsTracker {

    /**
     * Null until init succeeds; both private senders test it, so it is the single gate that
     * decides whether any event leaves this class.
     */
    @SuppressLint("StaticFieldLeak")
    private static UsageStatsProxy usageStatsProxy;
    /**
     * Read only by reportSuggestionState, to query trigger settings and small-window mode.
     */
    private static Application appContext;

    /**
     * Each key is looked up in TriggerConfigs and sent as its own parameter, so adding a key here
     * adds a field to the suggestion-state event.
     */
    private static final String[] suggestionKeys = {
            "suggestion_all",
            "suggestion_screen_rotate",
            "suggestion_flash_light",
            "suggestion_music_app",
            "suggestion_app_install",
            "suggestion_open_with_origin_app",
            "suggestion_taokouling",
            "suggestion_zhikouling",
            "suggestion_express",
            "suggestion_scan_result",
            "suggestion_browser_unreached_url",
            "suggestion_hold_screen_on",
            "suggestion_face_active_screen",
            "suggestion_floating_window",
    };

    private static final String TAG = "AS" + "_UsageStatsUtil";

    public static void reportMusicAppForecast(boolean result, String app_pkg) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>(4);
        // The flag is sent as the string "1" or "0", because every parameter value is a string.
        params.put("result", result ? "1" : "0");
        params.put("app_pkg", app_pkg);
        sendEvent("onemind_forecast_music_app", params);
    }

    public static void reportAppInstallSource(String pkgName, String appName, String source) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>(4);
        params.put("pkg", pkgName);
        params.put("appName", appName);
        params.put("source", source);
        sendEvent("app_install_source", params);
    }

    public static void reportColdStart() {
        long now = System.currentTimeMillis();
        // -1 marks "never launched before"; it is checked just below.
        long last = PrefsUtil.getLong("last_create_ms", -1L);
        long lastCount = PrefsUtil.getLong("total_start_count", 0L);
        long total = lastCount + 1;
        float daysSinceLast;
        // On the first launch no previous timestamp exists, so -1 is reported instead of a gap.
        if (last == -1) {
            daysSinceLast = -1;
        } else {
            // Milliseconds divided by 86,400,000 give days, e.g. launches 43,200,000 ms apart
            // report 0.5.
            daysSinceLast = (now - last) / (24 * 3600_000f);
        }
        // The counters are saved before sending, so they advance even when the proxy is not yet
        // initialised and the event itself is dropped.
        PrefsUtil.edit().putLong("last_create_ms", now)
            .putLong("total_start_count", total).apply();

        LinkedHashMap<String, String> params = new LinkedHashMap<>(2);
        // Gaps larger than 0.1 days in magnitude get one decimal and smaller ones get six, so a
        // gap of about five minutes (0.0035 days) is not rounded to 0.0. The first-launch value -1
        // prints as "-1.0". Locale.US keeps the decimal separator a dot.
        params.put("days_since_last", String.format(Locale.US, daysSinceLast > 0.10 || daysSinceLast < -0.10 ? "%.1f" : "%.6f", daysSinceLast));
        params.put("total_start_count", String.valueOf(total));
        sendEvent("app_cold_start", params);
    }

    /**
     * Returns false if init has not stored the application context, otherwise whatever sendEvent
     * returns.
     */
    public static boolean reportSuggestionState() {
        if(appContext == null) {
            return false;
        }

        LinkedHashMap<String, String> params = new LinkedHashMap<>(10);
        for (String key : suggestionKeys) {
            params.put(key, TriggerConfigs.getKeyStatus(appContext, key));
        }
        params.put("small_window_mode", SmallWindowHelper.isSmallWindowModeEnabled(appContext) ? "on" : "off");
        return sendEvent("state_aicy_suggestion", params);
    }

    public static void reportExpressNo(String code, String name, String no) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>(4);
        params.put("code", code);
        params.put("name", name);
        params.put("no", no);
        sendEvent("express_no_mz_icon", params);
    }

    /**
     * Only the first call takes effect; later calls log a warning and keep the earlier application
     * and proxy.
     */
    public static void init(final Application application) {
        Log.d(TAG, "init: CtaOk");

        if (usageStatsProxy == null) {
            Log.d(TAG, "init: UsageStatsProxy3.init");
            // The context is set only inside this branch, so it is non-null exactly when the proxy
            // was created here.
            appContext = application;
            StatsConfig config = new StatsConfig();
            config.setEnabled(true);
            UsageStatsProxy.init(application, PkgType.APP, "APP_KEY_PLACEHOLDER", config);
            usageStatsProxy = UsageStatsProxy.getInstance();
        } else {
            Log.w(TAG, "init: sUsageStatsProxy != null !!!!");
        }
    }

    /**
     * Wraps one key-value pair in a map and forwards it like sendEvent, but returns nothing.
     */
    private static void trackEvent(String eventName, String key, String value) {
        if(usageStatsProxy == null) {
            return;
        }
        Log.d(TAG, "onEvent | eventName=" + eventName + ", eventKey=" + key + ", eventValue=" + value);
        Map<String, String> params = new HashMap<>(1);
        params.put(key, value);
        usageStatsProxy.onEvent(eventName, null, params);
    }

    /**
     * Returns true once the event has been handed to the proxy, and false only when init has not
     * run.
     */
    private static boolean sendEvent(String eventName, LinkedHashMap<String, String> params) {
        if(usageStatsProxy == null) {
            return false;
        }
        Log.d(TAG, "onEvent | eventName=" + eventName + ", "
                + (params != null ? params.toString() : 0));
        usageStatsProxy.onEvent(eventName, null, params);
        return true;
    }

    public static void reportScreenOn(int status, String current_pkg) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>(4);
        params.put("status", String.valueOf(status));
        params.put("current_pkg", current_pkg);
        sendEvent("screen_on_detect", params);
    }

    public static void reportClickSmartBall(String type, String current_pkg, String target_pkg, String link, String head_set) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>(8);
        params.put("type", type);
        params.put("current_pkg", current_pkg);
        params.put("target_pkg", target_pkg);
        params.put("link", link);
        params.put("headset", head_set);
        sendEvent("click_smart_ball", params);
    }

    public static void reportDeleteSmartBall(String type, String source) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>(2);
        params.put("type", type);
        params.put("source", source);
        sendEvent("delete_smart_ball", params);
    }

    public static void reportSmartBallExpose(String type, String current_pkg, String target_pkg, String link, String head_set) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>(8);
        params.put("type", type);
        params.put("current_pkg", current_pkg);
        params.put("target_pkg", target_pkg);
        params.put("link", link);
        params.put("headset", head_set);
        sendEvent("smart_ball_expose", params);
    }

    public static void reportLongPressSmartBall(String type) {
        trackEvent("long_press_smart_ball", "type", type);
    }

}
