/*
 * Lists the packages of one AlphaMe type that came to the front in the last seven days, newest
 * first. It reads the platform's resume events from getQueryStartTime to now and keeps each
 * package once, at its last resume. It then walks that list backwards through
 * AlphameHelper.isAppType until limit packages are found.
 */
package com.meizu.flyme.policy.sdk;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The platform's app usage record (UsageStatsManager) of the last week: which apps of an AlphaMe
 * type came to the front, newest first.
 */
public class AppUsageDb {
    private static final long QUERY_SPAN = 7 * DateUtils.DAY_IN_MILLIS;

    static long getQueryStartTime() {
        return System.currentTimeMillis() - QUERY_SPAN;
    }

    static List<String> getRecentPackages(String type, int limit) {
        List<String> result = new ArrayList<>();
        UsageStatsManager usm = (UsageStatsManager) AlphameHelper.getContext().getSystemService(Context.USAGE_STATS_SERVICE);
        UsageEvents events = usm != null ? usm.queryEvents(getQueryStartTime(), System.currentTimeMillis()) : null;
        // An empty list when the usage service is missing or gives no events.
        if (events == null) {
            return result;
        }
        // Each package once, at its last resume.
        List<String> resumed = new ArrayList<>();
        UsageEvents.Event event = new UsageEvents.Event();
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.ACTIVITY_RESUMED) {
                // Removing before adding moves a repeated package to the end: resumes A, B, A
                // leave [B, A], so the loop below yields A then B.
                resumed.remove(event.getPackageName());
                resumed.add(event.getPackageName());
            }
        }
        for (int i = resumed.size() - 1; i >= 0 && result.size() < limit; i--) {
            // isAppType matches only the music type with an audio-category app, so any other type
            // gives an empty list.
            if (AlphameHelper.isAppType(resumed.get(i), type)) {
                result.add(resumed.get(i));
            }
        }
        return result;
    }
}
