/*
 * Runs the price-comparison trigger against a local RuleServer loaded with a product table. The
 * test writes products.tsv and starts the server on a free port. It stores that URL in prefs,
 * enables the kind, and calls settingsChanged. It then shows browser pages through
 * ShadowTopActivityAssist and resumes the browser. For each listed page, the ball must name the
 * product, and a tap must open that product's page in the other shop. An unlisted page must leave
 * the trigger with no subscription and no ball.
 */
package com.meizu.suggestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.meizu.flyme.policy.sdk.PrefsUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import rulesserver.RuleServer;

/** Price comparison: a product page in the browser offers that product in another shop, as the rule server finds it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTopActivityAssist.class)
public class ParityShoppingTriggerTest {
    private static final String BROWSER = "com.android.browser";
    private static final String ACTIVITY = "com.android.browser.BrowserActivity";
    private static final String IPHONE_JD = "https://item.jd.com/100012043978.html";
    private static final String IPHONE_TAOBAO = "https://item.taobao.com/item.htm?id=6500123";
    private static final String MATE_TAOBAO = "https://item.taobao.com/item.htm?id=7300456";
    private static final String UNLISTED = "https://item.jd.com/100099999999.html";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void eachProductPageOffersItsOwnProductElsewhere() throws Exception {
        // The columns are product name, shop, page URL and an optional deeplink. Each product is
        // listed in two shops, and only the IPHONE_TAOBAO row has a deeplink.
        Files.write(new File(folder.getRoot(), "products.tsv").toPath(), ("iPhone 15 128G\tjd\t" + IPHONE_JD + "\n"
                + "iPhone 15 128G\ttaobao\t" + IPHONE_TAOBAO + "\ttaobao://item?id=6500123\n"
                + "Mate 60 Pro\ttaobao\t" + MATE_TAOBAO + "\n"
                + "Mate 60 Pro\tjd\thttps://item.jd.com/100066896338.html\n").getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the system choose a free port, which is read back when the server URL is
        // built.
        HttpServer server = RuleServer.start(folder.getRoot(), 0);
        try {
            AppTestSupport.started();
            // commit writes synchronously, so the URL is stored before settingsChanged reloads the
            // settings.
            PrefsUtil.edit().putString("rule_server_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/").commit();
            PrefsUtil.putBoolean("suggestion_parity_shopping", true);
            AppTestSupport.settingsChanged();

            showPage(IPHONE_JD);
            AppTestSupport.waitFor("iPhone ball", () -> AppTestSupport.holder() != null);
            assertEquals("ParityShoppingTrigger", AppTestSupport.top());
            assertEquals("比价：iPhone 15 128G", AppTestSupport.holder().getDescription().toString());
            // The newest match's trigger is kept, because the unlisted-page check later reads its
            // private fields after no ball remains.
            Object trigger = AppTestSupport.matches().get(AppTestSupport.matches().size() - 1).trigger;
            // No app takes the deeplink: the tap opens the product's page in the other shop.
            Intent started = AppTestSupport.tapStarts();
            // The tap falls back to ACTION_VIEW on the IPHONE_TAOBAO page URL, even though that
            // row lists a deeplink.
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(IPHONE_TAOBAO, started.getDataString());

            showPage(MATE_TAOBAO);
            // The wait also checks the description, because the earlier iPhone ball may still be
            // showing when the holder is first non-null.
            AppTestSupport.waitFor("Mate ball", () -> AppTestSupport.holder() != null
                    && "比价：Mate 60 Pro".equals(AppTestSupport.holder().getDescription().toString()));
            // The page is the MATE_TAOBAO one, so the offer is the product's jd row.
            assertEquals("https://item.jd.com/100066896338.html", AppTestSupport.tapStarts().getDataString());

            // A product page that no product lists: the answer names none and no ball comes.
            showPage(UNLISTED);
            // The trigger's url field must equal the new page and its subscription must be null.
            // This proves the server has answered, before the test checks that no ball is present.
            AppTestSupport.waitFor("the answer for " + UNLISTED, () -> UNLISTED.equals(AppTestSupport.field(trigger, "url"))
                    && AppTestSupport.field(trigger, "subscription") == null);
            // The test waits for pending work to finish, so a late ball would still show up in the
            // null check below.
            AppTestSupport.workDone();
            assertNull(AppTestSupport.holder());
        } finally {
            // The server is stopped in finally, so its port is freed even when an assertion fails.
            server.stop(0);
        }
    }

    /**
     * Sets what the assist shadow reports for the browser screen (the URL, with no text), then
     * resumes the browser so the trigger looks at it.
     */
    private static void showPage(String url) {
        ShadowTopActivityAssist.show(BROWSER, ACTIVITY, url, null);
        AppTestSupport.resume(BROWSER, ACTIVITY);
    }
}
