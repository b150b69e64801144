/*
 * Posts resumes through AppTestSupport.resume and watches them with a RecordingTrigger on both the
 * ACTIVITY and DEEP_CHECK bits. It also checks TriggerManager's current activity and page history
 * after each resume.
 */
package com.meizu.suggestion;

import static com.meizu.suggestion.AppTestSupport.manager;
import static com.meizu.suggestion.AppTestSupport.recorder;
import static com.meizu.suggestion.AppTestSupport.resume;
import static com.meizu.suggestion.AppTestSupport.started;
import static com.meizu.suggestion.AppTestSupport.waitFor;
import static com.meizu.suggestion.AppTestSupport.workDone;
import static org.junit.Assert.assertEquals;

import android.content.ComponentName;

import com.meizu.flyme.policy.sdk.DeepCheckEvent;
import com.meizu.flyme.policy.sdk.PageVisit;
import com.meizu.suggestion.AppTestSupport.RecordingTrigger;
import com.meizu.suggestion.bean.ActivityEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * An app resume the platform posts through AlphaMe makes the activity current, enters the
 * page history and reaches the triggers registered for ACTIVITY (0x10000); an ignored activity
 * (activity_properties flag 1) is dropped, and one flagged 2 gets a DEEP_CHECK (0x20000) later.
 */
@RunWith(RobolectricTestRunner.class)
public class AppResumeTest {

    @Test
    public void resumeReachesTriggerManagerAndActivityTriggers() throws Exception {
        started();
        TriggerManager manager = manager();
        // ORing the two bits lets one recorder see both kinds of event.
        RecordingTrigger trigger = recorder(0x10000 | 0x20000);

        ComponentName reader = new ComponentName("com.example.reader", "com.example.reader.Main");
        resume(reader.getPackageName(), reader.getClassName());
        waitFor("the activity event", () -> trigger.data(0x10000).size() == 1);
        assertEquals(reader, ((ActivityEvent) trigger.data(0x10000).get(0)).component);
        // The resumed component becomes current and is the last entry of the page history.
        assertEquals(reader, manager.getCurrentActivity());
        List<PageVisit> history = manager.getPageHistory();
        assertEquals("com.example.reader", history.get(history.size() - 1).packageName);

        // The Recents activity is ignored. After the work thread has run, the current activity and
        // the event count are unchanged.
        resume("com.android.systemui", "com.android.systemui.Recents");
        workDone();
        assertEquals(reader, manager.getCurrentActivity());
        assertEquals(1, trigger.data(0x10000).size());

        ComponentName call = new ComponentName("com.android.incallui", "com.android.incallui.InCallActivity");
        // The in-call activity is not ignored, so it still raises a second ACTIVITY event.
        resume(call.getPackageName(), call.getClassName());
        // The deep check arrives after the activity event, so the test waits on it before
        // counting.
        waitFor("the deep check", () -> trigger.data(0x20000).size() == 1);
        assertEquals(2, trigger.data(0x10000).size());
        DeepCheckEvent check = (DeepCheckEvent) trigger.data(0x20000).get(0);
        assertEquals(call, check.component);
        assertEquals(2, check.flags);
    }
}
