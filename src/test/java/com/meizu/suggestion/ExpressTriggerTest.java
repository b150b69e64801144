/*
 * Copies two parcel numbers to the clipboard of the started app and checks the ball the express
 * trigger shows for each. For the first number it checks the description and the view intent that
 * a tap starts. For the second it checks only the wording for a different carrier. Both waits
 * poll, because the clipboard change reaches the trigger after the copy call returns.
 */
package com.meizu.suggestion;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.meizu.flyme.policy.sdk.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Parcel number: a copied tracking number shows its carrier; a tap opens its tracking page. */
@RunWith(RobolectricTestRunner.class)
public class ExpressTriggerTest {

    @Test
    public void copiedTrackingNumberOffersItsTrackingPage() throws Exception {
        Application app = AppTestSupport.started();
        // The express kind must be on in the preferences, and settingsChanged makes the app read
        // them again; if either step is missing, the copy matches nothing and the first wait
        // fails.
        PrefsUtil.putBoolean("suggestion_express", true);
        AppTestSupport.settingsChanged();

        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("note", "单号SF1234567890123"));
        AppTestSupport.waitFor("express ball", () -> AppTestSupport.holder() != null);
        assertEquals("ExpressTrigger", AppTestSupport.top());
        // The description holds the number alone: the text copied before it is not part of the
        // match.
        assertEquals("查询顺丰速运快递 SF1234567890123", AppTestSupport.holder().getDescription().toString());

        // tapStarts taps the ball and returns the started intent, whose URL carries a carrier code
        // and the same number as the description.
        Intent started = AppTestSupport.tapStarts();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://m.kuaidi100.com/result.jsp?com=shunfeng&nu=SF1234567890123", started.getDataString());

        // A carrier whose name ends in 快递 says it once.
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("note", "单号731234567890"));
        // A ball is still shown from the first copy, so a holder that is not null proves nothing
        // here; the wait also compares the text to catch the rebind.
        AppTestSupport.waitFor("ZTO ball", () -> AppTestSupport.holder() != null
                && "查询中通快递 731234567890".equals(AppTestSupport.holder().getDescription().toString()));
    }
}
