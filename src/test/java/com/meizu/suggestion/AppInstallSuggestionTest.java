/*
 * Drives package broadcasts through the started app. An ACTION_PACKAGE_ADDED with EXTRA_REPLACING
 * leaves no match. A plain one puts an AppInstallHolder on the ball, and tapping it starts the
 * app's launcher activity. ACTION_PACKAGE_REMOVED clears the match. installApp registers the
 * package, label and launcher resolution first, so the description and the launch intent resolve.
 */
package com.meizu.suggestion;

import static com.meizu.suggestion.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;

import com.meizu.flyme.policy.sdk.AppInstallHolder;
import com.meizu.flyme.policy.sdk.UriDrawableLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A new app (not an update) is offered; a tap opens it; its removal takes the offer away. */
@RunWith(RobolectricTestRunner.class)
public class AppInstallSuggestionTest {

    @Test
    public void newAppOfferedUpdateIgnored() throws Exception {
        Application app = started();
        installApp("com.example.app", ApplicationInfo.CATEGORY_UNDEFINED);
        Uri pkg = Uri.parse("package:com.example.app");
        // workDone waits until the work thread has handled the broadcast, so the null top that
        // follows is final and not just early.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, pkg).putExtra(Intent.EXTRA_REPLACING, true));
        workDone();
        assertNull("an update is no install", top());

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, pkg));
        waitFor("new app ball", () -> holder() instanceof AppInstallHolder);
        // The label "Label com.example.app" comes from installApp.
        assertEquals("打开新安装的Label com.example.app", holder().getDescription().toString());
        assertNull("an icon uri naming no resource", UriDrawableLoader.loadDrawable(app,
                Uri.parse("android.resource://com.meizu.suggestion/drawable/no_such_icon")));
        tap();
        waitFor("app opened", () -> {
            // getNextStartedActivity consumes each started intent, so the loop keeps looking until
            // one names this package.
            Intent started = shadowOf(app).getNextStartedActivity();
            return started != null && "com.example.app".equals(started.getComponent().getPackageName());
        });

        // A second install broadcast after the tap brings the AppInstallTrigger match back to the
        // top.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, pkg));
        waitFor("shown again", () -> "AppInstallTrigger".equals(top()));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, pkg));
        waitFor("taken away", () -> top() == null);
    }
}
