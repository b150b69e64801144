package com.meizu.suggestion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.meizu.flyme.policy.sdk.LaunchRequest;
import com.meizu.flyme.policy.sdk.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Unreachable link: a link WeChat could not open is offered to, in this order, the app that takes
 * the intent built for it, the app its host maps to, the browser.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTopActivityAssist.class)
public class UnreachedUrlTriggerTest {
    private static final String WECHAT = "com.tencent.mm";
    private static final String PAGE_UI = "com.tencent.mm.plugin.webview.ui.tools.WebViewUI";
    private static final String BILI = "tv.danmaku.bili";
    private static final String LINK = "https://m.bilibili.com/video/BV1xx411c7mD";

    @Test
    public void unreachableLinkOpensInIntentAppElseMappedAppElseBrowser() throws Exception {
        Application app = AppTestSupport.started();
        PrefsUtil.putBoolean("suggestion_browser_unreached_url", true);
        // WeChat's page activity shows links of type 11, as downloaded activity rules say.
        PrefsUtil.edit().putString("activity_types", "[{\"pkg\":\"" + WECHAT + "\",\"act\":\"" + PAGE_UI + "\",\"type\":11}]")
                .putLong("activity_types_update_time", 1L).commit();
        AppTestSupport.settingsChanged();
        AppTestSupport.installApp(WECHAT, ApplicationInfo.CATEGORY_SOCIAL);
        ShadowTopActivityAssist.show(WECHAT, PAGE_UI, LINK, null);

        // The mapped app is not installed: the browser.
        Intent started = offer(3, "用浏览器打开");
        assertEquals("com.android.browser", started.getComponent().getPackageName());
        assertEquals(LINK, started.getDataString());

        // The mapped app is installed: that app with the link.
        AppTestSupport.installApp(BILI, ApplicationInfo.CATEGORY_VIDEO);
        ResolveInfo bili = new ResolveInfo();
        bili.activityInfo = app.getPackageManager().getPackageInfo(BILI, PackageManager.GET_ACTIVITIES).activities[0];
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(LINK)).setPackage(BILI), bili);
        started = offer(2, "用Label " + BILI + "打开");
        assertEquals(BILI, started.getPackage());
        assertEquals(LINK, started.getDataString());

        // A host rule builds an app intent from the link, and the app takes it: that intent.
        PrefsUtil.edit().putString("url_host_properties", "[{\"host\":\"m.bilibili.com\",\"flag\":\"0x2\","
                        + "\"intent\":\"bilibili://video/{[webview_url]_[->][split]/(,)4}\"}]")
                .putLong("url_host_properties_update_time", 1L).commit();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("bilibili://video/BV1xx411c7mD")), bili);
        started = offer(1, "用Label " + BILI + "打开");
        assertEquals("bilibili://video/BV1xx411c7mD", started.getDataString());
    }

    /** WeChat's page comes to the front; the ball offers a request of this type; a tap starts it. */
    private static Intent offer(int type, String description) throws Exception {
        AppTestSupport.resume(WECHAT, PAGE_UI);
        AppTestSupport.waitFor("request of type " + type, () -> AppTestSupport.holder() != null
                && ((LaunchRequest) AppTestSupport.holder().info.data).type == type);
        assertEquals("UnreachedUrlTrigger", AppTestSupport.top());
        assertEquals(description, AppTestSupport.holder().getDescription().toString());
        Intent started = AppTestSupport.tapStarts();
        AppTestSupport.waitFor("ball gone", () -> AppTestSupport.ball() == null);
        return started;
    }
}
