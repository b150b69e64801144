package com.meizu.suggestion;

import static com.meizu.suggestion.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.meizu.common.alphame.AlphaMe;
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
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.id = 42;
        task.topActivity = new ComponentName("com.example.video", "com.example.video.Main");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        AlphaMe.getInstance().postAction("APP_EVENT", new String[]{"com.example.video", "resume", "com.example.video.Main"});
        waitFor("floating window ball", () -> holder() instanceof HangUpHolder);
        assertEquals("将Label com.example.video切换为悬浮小窗", holder().getDescription().toString());
        tap();
        waitFor("task in floating window", () -> WindowManagerExt.lastTaskId == 42);
    }

    private static void tap() throws Exception {
        View icon = ball().findViewById(R.id.float_view);
        long t = SystemClock.uptimeMillis();
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }
}
