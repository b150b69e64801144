/*
 * Checks the order in which a music app is chosen when a bluetooth headset connects, using three
 * audio apps and one app of undefined category. The test adds three sources one at a time, each
 * stronger than the last: usage events, then activity resumes, then a prediction. After each step,
 * pickOnConnect connects, reads the offered package from the MusicAppTrigger match, and
 * disconnects. It then waits for the match to go, so the next pick starts from no match.
 */
package com.meizu.suggestion;

import static com.meizu.suggestion.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.meizu.common.alphame.AlphaMe;
import com.meizu.flyme.policy.sdk.AppSuggestion;
import com.meizu.flyme.policy.sdk.TriggerMatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The music app a bluetooth headset connect offers: AlphaMe's prediction first, then a music app
 * used lately, then the week's usage history; apps that are not music are passed over.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicAppPickOrderTest {

    @Test
    public void predictedBeforeRecentBeforeUsageHistory() throws Exception {
        Application app = started();
        // Only the CATEGORY_AUDIO installs count as music; com.other is installed as undefined so
        // that every step can show it is skipped.
        installApp("com.music.a", ApplicationInfo.CATEGORY_AUDIO);
        installApp("com.music.b", ApplicationInfo.CATEGORY_AUDIO);
        installApp("com.music.c", ApplicationInfo.CATEGORY_AUDIO);
        installApp("com.other", ApplicationInfo.CATEGORY_UNDEFINED);
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // Each package gets one usage event, and com.other's is the newest. The expected pick is
        // com.music.a, the later of the two music events, so the non-music app is passed over.
        shadowOf(usage).addEvent("com.music.b", now - 30000, UsageEvents.Event.ACTIVITY_RESUMED);
        shadowOf(usage).addEvent("com.music.a", now - 20000, UsageEvents.Event.ACTIVITY_RESUMED);
        shadowOf(usage).addEvent("com.other", now - 10000, UsageEvents.Event.ACTIVITY_RESUMED);
        assertEquals("com.music.a", pickOnConnect(app));

        // com.other resumes after com.music.b, but only the music app can be the recent pick, so b
        // now beats the history choice a.
        resume("com.music.b", "com.music.b.Main");
        resume("com.other", "com.other.Main");
        assertEquals("com.music.b", pickOnConnect(app));

        // Predictions take the form package:score; com.other has the higher score (0.9) but is not
        // music, so com.music.c at 0.5 wins over the recent b.
        AlphaMe.getInstance().postAction("APP_PREDICTION", new String[]{"com.other:0.9", "com.music.c:0.5"});
        assertEquals("com.music.c", pickOnConnect(app));
    }

    /** Connects a bluetooth headset, returns the app offered, and disconnects again. */
    private static String pickOnConnect(Application app) throws Exception {
        app.sendBroadcast(a2dp(BluetoothProfile.STATE_CONNECTED));
        waitFor("music pick", () -> music() != null);
        String pick = ((AppSuggestion) music().data).packageName;
        // The headset disconnects and the test waits for the match to vanish, so the next call
        // cannot read this pick again.
        app.sendBroadcast(a2dp(BluetoothProfile.STATE_DISCONNECTED));
        waitFor("taken away", () -> music() == null);
        return pick;
    }

    private static Intent a2dp(int state) {
        return new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED).putExtra(BluetoothProfile.EXTRA_STATE, state);
    }

    /**
     * Finds the match by the simple name of its trigger class, and returns null when no
     * MusicAppTrigger match is present.
     */
    private static TriggerMatch music() throws Exception {
        for (TriggerMatch m : matches()) {
            if (m.trigger.getClass().getSimpleName().equals("MusicAppTrigger")) {
                return m;
            }
        }
        return null;
    }
}
