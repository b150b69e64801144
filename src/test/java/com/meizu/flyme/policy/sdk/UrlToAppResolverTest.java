/*
 * Checks UrlToAppResolver.findAppForUrl against the bundled url_app_map_regex rules. It tests
 * host-to-package mapping, and the Alipay QR fallback, which turns on only once the Alipay package
 * is installed in the shadow package manager.
 */
package com.meizu.flyme.policy.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bundled url_app_map_regex rules: which app a page's host maps to. */
@RunWith(RobolectricTestRunner.class)
public class UrlToAppResolverTest {
    private static final String ALIPAY = "com.eg.android.AlipayGphone";

    @Test
    public void hostMapsToItsAppInstalledOrNotAndAPayCodeNeedsAlipay() {
        Application app = RuntimeEnvironment.getApplication();
        // m.bilibili.com maps to its app although that app is not installed, and the result is
        // marked matched.
        ScanResult video = UrlToAppResolver.findAppForUrl(app, "https://m.bilibili.com/video/BV1xx411c7mD");
        assertEquals("tv.danmaku.bili", video.packageName);
        assertTrue(video.matched);
        // The bare host finds no rule.
        assertNull(UrlToAppResolver.findAppForUrl(app, "https://bilibili.com/video/BV1xx411c7mD"));

        String code = "https://qr.alipay.com/fkx12345abc";
        // The fallback is off while Alipay is missing. After the install below, the same code maps
        // to ALIPAY with the fallback on.
        assertFalse(UrlToAppResolver.findAppForUrl(app, code).alipayQrFallback);
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = ALIPAY;
        alipay.applicationInfo = new ApplicationInfo();
        alipay.applicationInfo.packageName = ALIPAY;
        shadowOf(app.getPackageManager()).installPackage(alipay);
        ScanResult pay = UrlToAppResolver.findAppForUrl(app, code);
        assertEquals(ALIPAY, pay.packageName);
        assertTrue(pay.alipayQrFallback);
    }
}
