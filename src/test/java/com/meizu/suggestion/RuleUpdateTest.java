/*
 * Checks that the UPDATE_ALL_CONFIGS broadcast downloads URL-to-app rules from a RuleServer on a
 * free local port, and that a failed download keeps the old rules. A host with no rule first
 * resolves to null. Once a rule for it is served and the broadcast handled, it resolves to
 * com.fresh.shop. The test saves the update time and stops the server. A second broadcast is then
 * awaited through its "loaded failed" log, and both the update time and the resolved package must
 * be unchanged.
 */
package com.meizu.suggestion;

import static com.meizu.suggestion.AppTestSupport.started;
import static com.meizu.suggestion.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;

import com.meizu.flyme.policy.sdk.PrefsUtil;
import com.meizu.flyme.policy.sdk.UrlToAppResolver;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import rulesserver.RuleServer;

/** The update broadcast downloads fresh rules from the rule server; a failed answer keeps them. */
@RunWith(RobolectricTestRunner.class)
public class RuleUpdateTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void updateBroadcastBringsFreshRulesAndAFailedAnswerKeepsThem() throws Exception {
        Application app = started();
        String page = "https://shop.fresh-rules.test/item/7";
        // The host has no rule at first, so any match later must come from the download.
        assertNull(UrlToAppResolver.findAppForUrl(app, page));

        // The response is a code of 200 plus one rule, which maps the host to com.fresh.shop with
        // priority 1.
        Files.write(new File(folder.getRoot(), "url_app_rules.json").toPath(), ("{\"code\":200,\"value\":[{\"url\":"
                + "\"shop.fresh-rules.test\",\"packageName\":\"com.fresh.shop\",\"priority\":1}]}").getBytes(StandardCharsets.UTF_8));
        HttpServer server = RuleServer.start(folder.getRoot(), 0);
        PrefsUtil.edit().putString("rule_server_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/").apply();
        app.sendBroadcast(new Intent("com.meizu.suggestion.action.UPDATE_ALL_CONFIGS"));
        waitFor("fresh rules", () -> UrlToAppResolver.findAppForUrl(app, page) != null);
        assertEquals("com.fresh.shop", UrlToAppResolver.findAppForUrl(app, page).packageName);
        // The update time stored by this successful download is the reference the failed update
        // must leave alone.
        long updated = PrefsUtil.getLong("url_app_rule_update_time", 0);

        // The server is stopped so the second download fails.
        server.stop(0);
        app.sendBroadcast(new Intent("com.meizu.suggestion.action.UPDATE_ALL_CONFIGS"));
        // The log list is copied before streaming, and the wait ends at the first
        // UrlAppRuleUpdater message starting with "loaded failed".
        waitFor("the failed update", () -> new ArrayList<>(ShadowLog.getLogsForTag("UrlAppRuleUpdater")).stream()
                .anyMatch(log -> log.msg.startsWith("loaded failed")));
        assertEquals(updated, PrefsUtil.getLong("url_app_rule_update_time", 0));
        // The rules in memory still resolve the host after the failed update.
        assertEquals("com.fresh.shop", UrlToAppResolver.findAppForUrl(app, page).packageName);
    }
}
