package com.meizu.suggestion;

import static com.meizu.suggestion.AppTestSupport.manager;
import static com.meizu.suggestion.AppTestSupport.onWorkThread;
import static com.meizu.suggestion.AppTestSupport.settle;
import static com.meizu.suggestion.AppTestSupport.started;
import static com.meizu.suggestion.AppTestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.meizu.flyme.policy.sdk.CtaUtil;
import com.meizu.flyme.policy.sdk.PrefsUtil;
import com.meizu.statsapp.v3.UsageStatsProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;

/**
 * Usage statistics start only when consent (cta_allowed) is stored at the app's start; the
 * minute tick then sends the daily state report to the statistics stand-in. Robolectric creates
 * the Application before a test can store consent, so after consent the test runs the start's
 * step that reads it (TriggerManager.initCtaFeatures, called by installTriggers).
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsConsentTest {

    @Test
    public void statisticsStartOnlyWithConsentAtStart() throws Exception {
        Application app = started();
        tick(app);
        assertNull(UsageStatsProxy.getInstance());
        assertFalse(stateReported());

        // consent as the settings screen stores it takes effect at the next start
        CtaUtil.getInstance().setCtaAllowed(app, true);
        tick(app);
        assertNull(UsageStatsProxy.getInstance());

        Method startStep = TriggerManager.class.getDeclaredMethod("initCtaFeatures");
        startStep.setAccessible(true);
        TriggerManager manager = manager();
        onWorkThread(() -> {
            try {
                startStep.invoke(manager);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        assertNotNull(UsageStatsProxy.getInstance());
        // the preset keys switched on once consent is given
        assertTrue(PrefsUtil.getBoolean("suggestion_express", false));

        tick(app);
        waitFor("the daily state report", AnalyticsConsentTest::stateReported);
    }

    private static void tick(Application app) throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        settle();
    }

    private static boolean stateReported() {
        return ShadowLog.getLogsForTag("UsageStats").stream().anyMatch(log -> log.msg.startsWith("event state_aicy_suggestion"));
    }
}
