/*
 * Checks the scan-result kind. With the kind enabled and ALIPAY installed, the camera screen is
 * shown with text holding CODE after a fixed prefix. The ball must name the ALIPAY app, and a tap
 * must start PAY_CODE_ACTION carrying the code.
 */
package com.meizu.suggestion;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.meizu.flyme.policy.sdk.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Scan result: an Alipay pay code read by the camera's scanner offers to pay with Alipay. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTopActivityAssist.class)
public class ScanResultTriggerTest {
    private static final String ALIPAY = "com.eg.android.AlipayGphone";
    private static final String CODE = "https://qr.alipay.com/fkx12345abc";

    @Test
    public void scannedPayCodeOffersToPayWithAlipay() throws Exception {
        AppTestSupport.started();
        PrefsUtil.putBoolean("suggestion_scan_result", true);
        // settingsChanged makes the kind just enabled take effect.
        AppTestSupport.settingsChanged();
        // Without ALIPAY installed, there would be no app to offer.
        AppTestSupport.installApp(ALIPAY, ApplicationInfo.CATEGORY_UNDEFINED);

        // The assist shadow reports no URL, only screen text in which CODE follows a prefix and a
        // space.
        ShadowTopActivityAssist.show("com.meizu.media.camera", "com.meizu.media.camera.CameraActivity", null,
                "扫描结果 " + CODE);
        AppTestSupport.resume("com.meizu.media.camera", "com.meizu.media.camera.CameraActivity");
        AppTestSupport.waitFor("scan ball", () -> AppTestSupport.holder() != null);
        assertEquals("ScanResultTrigger", AppTestSupport.top());
        assertEquals("用Label " + ALIPAY + "打开", AppTestSupport.holder().getDescription().toString());

        Intent started = AppTestSupport.tapStarts();
        assertEquals("com.meizu.mznfcpay.PAY_CODE_ACTION", started.getAction());
        // The code extra must equal CODE exactly, without the text before it.
        assertEquals(CODE, started.getStringExtra("code"));
    }
}
