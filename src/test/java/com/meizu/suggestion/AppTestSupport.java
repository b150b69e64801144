package com.meizu.suggestion;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meizu.flyme.policy.sdk.TriggerMatch;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * What the job tests share: the app as the manifest starts it (Robolectric builds the
 * Application, which installs TriggerManager on its work thread), a look at TriggerManager's
 * matches and UIManager's ball, and ways to wait for the work thread. TriggerManager is one
 * instance per process and surefire gives each test class its own JVM, so a class that starts the
 * app keeps to one test method.
 */
final class AppTestSupport {
    interface Check {
        boolean ok() throws Exception;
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

    /** What the settings screen sends after a change: TriggerManager rebuilds its trigger list. */
    static void settingsChanged() throws Exception {
        LocalBroadcastManager.getInstance(app()).sendBroadcast(
                new Intent("com.meizu.suggestion.action.SUGGESTION_SETTING_CHANGED"));
        settle();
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
