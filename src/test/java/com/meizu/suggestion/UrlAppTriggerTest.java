/*
 * Checks that when the browser shows a page whose host belongs to an installed app, the
 * open-with-app ball appears and a tap starts that app on the page. The shadowed task manager
 * supplies the browser page's URL. The package manager is taught that the app resolves a VIEW
 * intent for that URL.
 */
package com.meizu.suggestion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.meizu.flyme.policy.sdk.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Open with the app: a page in the browser whose host maps to an installed app offers that app. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTopActivityAssist.class)
public class UrlAppTriggerTest {
    private static final String JD = "com.jingdong.app.mall";
    private static final String PAGE = "https://item.jd.com/100012043978.html";

    @Test
    public void browserPageOfAnAppsHostOpensInThatApp() throws Exception {
        Application app = AppTestSupport.started();
        PrefsUtil.putBoolean("suggestion_open_with_origin_app", true);
        AppTestSupport.settingsChanged();
        AppTestSupport.installApp(JD, ApplicationInfo.CATEGORY_UNDEFINED);
        ResolveInfo view = new ResolveInfo();
        view.activityInfo = app.getPackageManager().getPackageInfo(JD, PackageManager.GET_ACTIVITIES).activities[0];
        // The resolve entry is keyed on the VIEW intent restricted to the app's package, the same
        // intent the tap is expected to start.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE)).setPackage(JD), view);

        ShadowTopActivityAssist.show("com.android.browser", "com.android.browser.BrowserActivity", PAGE, null);
        AppTestSupport.resume("com.android.browser", "com.android.browser.BrowserActivity");
        AppTestSupport.waitFor("open-with ball", () -> AppTestSupport.holder() != null);
        assertEquals("UrlAppTrigger", AppTestSupport.top());
        // The description wraps the app's label, which for an app added by installApp reads "Label
        // " followed by its package name.
        assertEquals("用Label " + JD + "打开", AppTestSupport.holder().getDescription().toString());

        Intent started = AppTestSupport.tapStarts();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(JD, started.getPackage());
        assertEquals(PAGE, started.getDataString());
    }
}
