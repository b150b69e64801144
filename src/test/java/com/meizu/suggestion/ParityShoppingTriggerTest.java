package com.meizu.suggestion;

import static org.junit.Assert.assertEquals;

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

/** Price comparison: a product page in the browser offers the product the rule server names. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTopActivityAssist.class)
public class ParityShoppingTriggerTest {
    private static final String OFFER = "https://item.taobao.com/item.htm?id=6500123";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void productPageOffersTheProductElsewhere() throws Exception {
        Files.write(new File(folder.getRoot(), "parity_shopping.json").toPath(), ("{\"code\":200,\"value\":{\"product\":"
                + "{\"p_name\":\"iPhone 15 128G\",\"url\":\"" + OFFER + "\",\"deeplink\":\"taobao://item?id=6500123\"}}}")
                .getBytes(StandardCharsets.UTF_8));
        HttpServer server = RuleServer.start(folder.getRoot(), 0);
        try {
            AppTestSupport.started();
            PrefsUtil.edit().putString("rule_server_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/").commit();
            PrefsUtil.putBoolean("suggestion_parity_shopping", true);
            AppTestSupport.settingsChanged();

            ShadowTopActivityAssist.show("com.android.browser", "com.android.browser.BrowserActivity",
                    "https://item.jd.com/100012043978.html", null);
            AppTestSupport.resume("com.android.browser", "com.android.browser.BrowserActivity");
            AppTestSupport.waitFor("price ball", () -> AppTestSupport.holder() != null);
            assertEquals("ParityShoppingTrigger", AppTestSupport.top());
            assertEquals("比价：iPhone 15 128G", AppTestSupport.holder().getDescription().toString());

            // No app takes the deeplink: the tap opens the product's web page.
            Intent started = AppTestSupport.tapStarts();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(OFFER, started.getDataString());
        } finally {
            server.stop(0);
        }
    }
}
