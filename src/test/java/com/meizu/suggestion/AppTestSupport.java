package com.meizu.suggestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meizu.common.alphame.AlphaMe;
import com.meizu.flyme.policy.sdk.TriggerMatch;
import com.meizu.suggestion.util.WorkerScheduler;
import com.meizu.suggestion.view.FloatRelativeLayout;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * What the tests share: the app as the manifest starts it (Robolectric builds the
 * Application, which installs TriggerManager on its work thread), a look at TriggerManager's
 * matches and UIManager's ball, and ways to wait for the work thread. TriggerManager is one
 * instance per process and surefire gives each test class its own JVM, so a class that starts the
 * app keeps to one test method.
 */
final class AppTestSupport {
    interface Check {
        boolean ok() throws Exception;
    }

    /** A trigger that records the events of its mask and their data. */
    static final class RecordingTrigger extends BaseTrigger {
        private final int events;
        private final List<Object[]> received = new ArrayList<>();

        RecordingTrigger(int events) {
            this.events = events;
        }

        @Override
        protected void onCreate() {
            registerEvents(events, null);
        }

        @Override
        protected synchronized void onEvent(int event, Object data) {
            received.add(new Object[]{event, data});
        }

        /** The data of each event of this kind received so far. */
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

    private AppTestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static Object field(Object owner, String name) throws Exception {
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner instanceof Class ? null : owner);
    }

    static TriggerManager manager() throws Exception {
        return (TriggerManager) field(TriggerManager.class, "INSTANCE");
    }

    /** Waits until the app's start has run installTriggers to its end. */
    static Application started() throws Exception {
        waitFor("install done", () -> (Boolean) field(manager(), "installed"));
        return app();
    }

    @SuppressWarnings("unchecked")
    static List<TriggerMatch> matches() throws Exception {
        return new ArrayList<>((List<TriggerMatch>) field(manager(), "triggerMatches"));
    }

    /** The trigger class of the top match, or null with none. */
    static String top() throws Exception {
        List<TriggerMatch> list = matches();
        return list.isEmpty() ? null : list.get(list.size() - 1).trigger.getClass().getSimpleName();
    }

    /** The simple class names of the triggers TriggerManager has created. */
    static List<String> triggers() throws Exception {
        List<String> names = new ArrayList<>();
        for (Object registration : (List<?>) field(manager(), "triggerRegistrations")) {
            names.add(field(registration, "trigger").getClass().getSimpleName());
        }
        return names;
    }

    /** A RecordingTrigger for these events, attached to the running TriggerManager on its work thread. */
    static RecordingTrigger recorder(int events) throws Exception {
        RecordingTrigger trigger = new RecordingTrigger(events);
        TriggerManager manager = manager();
        onWorkThread(() -> trigger.attach(app(), manager, 0));
        return trigger;
    }

    static UIManager ui() throws Exception {
        return (UIManager) field(manager(), "dispatcher");
    }

    /** The ball's window root, or null when no ball is shown. */
    static View ball() throws Exception {
        return (View) field(ui(), "floatLayout");
    }

    /** The holder the ball shows, or null. */
    static SuggestionHolder holder() throws Exception {
        return (SuggestionHolder) field(ui(), "currentHolder");
    }

    static String tipText() throws Exception {
        View ball = ball();
        return ball == null ? null : ((TextView) ball.findViewById(R.id.tip_text)).getText().toString();
    }

    /** A quick tap (down, up 50 ms later) on the view. */
    static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** A tap on the ball's icon (its FloatView). */
    static void tap() throws Exception {
        tap(ball().findViewById(R.id.float_view));
    }

    /** A single tap as the ball's touch callback reports it; returns the activity the tap starts. */
    static Intent tapStarts() throws Exception {
        ((FloatRelativeLayout) ball()).getTouchCallback().onSingleTap();
        waitFor("a started activity", () -> shadowOf(app()).peekNextStartedActivity() != null);
        return shadowOf(app()).getNextStartedActivity();
    }

    /** A tap on the row of the preference with this key, as the screen's list passes it on. */
    static void tap(SuggestionSettingActivity screen, String key) {
        ListView list = screen.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no row " + key);
    }

    /**
     * Starts the app, turns the rotation suggestion on and proposes a rotation whose click action
     * starts "test.ROTATE"; returns the ball once shown.
     */
    static View rotationBall() throws Exception {
        Application app = started();
        Settings.Secure.putInt(app.getContentResolver(), "show_rotation_suggestions", 1);
        settingsChanged();
        PendingIntent rotate = PendingIntent.getActivity(app, 0, new Intent("test.ROTATE"), PendingIntent.FLAG_IMMUTABLE);
        app.sendBroadcast(new Intent("com.meizu.suggestion.action.ROTATE_SUGGESTION").putExtra("click_action", rotate));
        waitFor("ball", () -> ball() != null);
        return ball();
    }

    /** A slow drag by dx, dy from the ball's middle; halfway the window offset is x, y. */
    static void drag(View ball, int dx, int dy, int x, int y) throws Exception {
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) ball.getLayoutParams();
        long t = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 30, 30, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 30 + dx / 2, 30 + dy / 2, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, 30 + dx, 30 + dy, 0));
        assertEquals(x, lp.x);
        assertEquals(y, lp.y);
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 30 + dx, 30 + dy, 0));
    }

    /** What the platform posts through AlphaMe when this activity comes to the front. */
    static void resume(String pkg, String cls) {
        AlphaMe.getInstance().postAction("APP_EVENT", new String[]{pkg, "resume", cls});
    }

    /** Runs the action on the work thread and waits up to 5 s for it to end. */
    static void onWorkThread(Runnable action) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        WorkerScheduler.WorkHolder.workScheduler.createWorker().schedule(() -> {
            action.run();
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    /** Lets posted work reach the work thread, then waits until that thread has handled it. */
    static void workDone() throws Exception {
        settle();
        onWorkThread(() -> {
        });
    }

    /** Runs the main looper with the clock moving until the check holds, up to about 6 s. */
    static void waitFor(String what, Check check) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (check.ok()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what + "; top match: " + top());
    }

    /** Lets posted work on the work thread and the main looper run, without moving the clock much. */
    static void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** What the settings screen sends after a change; returns once TriggerManager rebuilt its triggers. */
    static void settingsChanged() throws Exception {
        LocalBroadcastManager.getInstance(app()).sendBroadcast(
                new Intent("com.meizu.suggestion.action.SUGGESTION_SETTING_CHANGED"));
        workDone();
    }

    /** Installs an app with one launcher activity, pkg + ".Main", labelled "Label " + pkg. */
    static void installApp(String pkg, int category) {
        Application app = app();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = 2;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.category = category;
        info.applicationInfo.nonLocalizedLabel = "Label " + pkg;
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = pkg;
        activity.name = pkg + ".Main";
        activity.applicationInfo = info.applicationInfo;
        activity.exported = true;
        info.activities = new ActivityInfo[]{activity};
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = activity;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), resolve);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(pkg, activity.name)).setPackage(pkg), resolve);
    }
}
