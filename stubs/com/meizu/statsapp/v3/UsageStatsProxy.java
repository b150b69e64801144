/*
 * Stand-in for the Meizu usage statistics SDK (com.meizu.statsapp.v3), which uploads usage events.
 * This one sends nothing anywhere: it writes each event to the log under the tag "UsageStats".
 */
package com.meizu.statsapp.v3;

import android.app.Application;
import android.util.Log;

import java.util.Map;

public class UsageStatsProxy {
    private static UsageStatsProxy instance;

    private final boolean enabled;

    private UsageStatsProxy(boolean enabled) {
        this.enabled = enabled;
    }

    public static synchronized void init(Application application, PkgType type, String appKey, StatsConfig config) {
        if (instance == null) {
            instance = new UsageStatsProxy(config == null || config.isEnabled());
            Log.i("UsageStats", "init " + application.getPackageName() + ", type=" + type);
        }
    }

    public static synchronized UsageStatsProxy getInstance() {
        return instance;
    }

    public void onEvent(String eventName, String pageName, Map<String, String> properties) {
        if (enabled) {
            Log.i("UsageStats", "event " + eventName + " " + properties);
        }
    }
}
