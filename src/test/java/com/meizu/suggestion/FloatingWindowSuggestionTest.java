/*
 * Installs an app and places one running task, id 42, with that app's activity on top. It then
 * reports the activity resumed and expects the floating-window ball. A tap on the ball must hand
 * task 42 to WindowManagerExt.
 */
package com.meizu.suggestion;

import static com.meizu.suggestion.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.meizu.flyme.policy.sdk.HangUpHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import flyme.view.WindowManagerExt;

/** The app coming to the front is offered in a floating window; a tap puts its task in that mode. */
@RunWith(RobolectricTestRunner.class)
public class FloatingWindowSuggestionTest {

    @Test
    public void appInFrontOffersFloatingWindow() throws Exception {
        Application app = started();
        installApp("com.example.video", ApplicationInfo.CATEGORY_UNDEFINED);
        // The task list is where the app comes from when the ball is tapped; id 42 is the value
        // checked at the end.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.id = 42;
        task.topActivity = new ComponentName("com.example.video", "com.example.video.Main");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        resume("com.example.video", "com.example.video.Main");
        waitFor("floating window ball", () -> holder() instanceof HangUpHolder);
        // The description embeds the label that installApp gave the package.
        assertEquals("将Label com.example.video切换为悬浮小窗", holder().getDescription().toString());
        tap();
        // lastTaskId records the task id passed on the tap, so 42 proves the tap used the task at
        // the front.
        waitFor("task in floating window", () -> WindowManagerExt.lastTaskId == 42);
    }
}
