package com.meizu.suggestion;

import static com.meizu.suggestion.AppTestSupport.manager;
import static com.meizu.suggestion.AppTestSupport.settle;
import static com.meizu.suggestion.AppTestSupport.started;
import static com.meizu.suggestion.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;

import com.meizu.common.alphame.AlphaMe;
import com.meizu.flyme.policy.sdk.DeepCheckEvent;
import com.meizu.flyme.policy.sdk.PageVisit;
import com.meizu.suggestion.bean.ActivityEvent;
import com.meizu.suggestion.util.WorkerScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Job 3: an app resume the platform posts through AlphaMe makes the activity current, enters the
 * page history and reaches the triggers registered for ACTIVITY (0x10000); an ignored activity
 * (activity_properties flag 1) is dropped, and one flagged 2 gets a DEEP_CHECK (0x20000) later.
 */
@RunWith(RobolectricTestRunner.class)
public class AppResumeTest {

    private static class RecordingTrigger extends BaseTrigger {
        final List<Object[]> received = new ArrayList<>();

        @Override
        protected void onCreate() {
            registerEvents(0x10000 | 0x20000, null);
        }

        @Override
        protected synchronized void onEvent(int event, Object data) {
            received.add(new Object[]{event, data});
        }

        synchronized List<Object> data(int event) {
            List<Object> found = new ArrayList<>();
            for (Object[] item : received) {
                if ((Integer) item[0] == event) {
                    found.add(item[1]);
                }
            }
            return found;
        }
    }

    @Test
    public void resumeReachesTriggerManagerAndActivityTriggers() throws Exception {
        Application app = started();
        TriggerManager manager = manager();
        RecordingTrigger trigger = new RecordingTrigger();
        CountDownLatch attached = new CountDownLatch(1);
        WorkerScheduler.WorkHolder.workScheduler.createWorker().schedule(() -> {
            trigger.attach(app, manager, 0);
            attached.countDown();
        });
        assertTrue(attached.await(5, TimeUnit.SECONDS));

        ComponentName reader = new ComponentName("com.example.reader", "com.example.reader.Main");
        resume(reader);
        waitFor("the activity event", () -> trigger.data(0x10000).size() == 1);
        assertEquals(reader, ((ActivityEvent) trigger.data(0x10000).get(0)).component);
        assertEquals(reader, manager.getCurrentActivity());
        List<PageVisit> history = manager.getPageHistory();
        assertEquals("com.example.reader", history.get(history.size() - 1).packageName);

        resume(new ComponentName("com.android.systemui", "com.android.systemui.Recents"));
        settle();
        assertEquals(reader, manager.getCurrentActivity());
        assertEquals(1, trigger.data(0x10000).size());

        ComponentName call = new ComponentName("com.android.incallui", "com.android.incallui.InCallActivity");
        resume(call);
        waitFor("the deep check", () -> trigger.data(0x20000).size() == 1);
        assertEquals(2, trigger.data(0x10000).size());
        DeepCheckEvent check = (DeepCheckEvent) trigger.data(0x20000).get(0);
        assertEquals(call, check.component);
        assertEquals(2, check.flags);
    }

    private static void resume(ComponentName component) {
        AlphaMe.getInstance().postAction("APP_EVENT",
                new String[]{component.getPackageName(), "resume", component.getClassName()});
    }
}
