/*
 * Runs the rule updaters against a local HttpServer (RuleServer) that serves name.json files from
 * a temporary folder; the rule base URL in the preferences points at it. Updates finish off the
 * test thread, so waitFor runs the main looper and sleeps until a log line or a rule lookup shows
 * the outcome. One test checks that a failed answer keeps the bundled express rules and an empty
 * answer keeps the cached rules and their update time. The other checks the update period gate and
 * the priority between two rules for one host.
 */
package com.meizu.flyme.policy.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.meizu.suggestion.config.ExpressParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import rulesserver.RuleServer;

/** The rule updaters against the local rule server (RuleServer): what a failed or empty answer keeps, and the update period. */
@RunWith(RobolectricTestRunner.class)
public class RuleUpdaterTest {
    /**
     * A fresh directory for each test. serve writes the files the server answers with into it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Application app;
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port, which the next line reads back for the base
        // URL.
        server = RuleServer.start(folder.getRoot(), 0);
        PrefsUtil.edit().putString(RuleApiClient.KEY_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/").apply();
    }

    @After
    public void stopServer() {
        // A delay of 0 closes the server at once, so the next test's server gets its own port.
        server.stop(0);
    }

    @Test
    public void failedOrEmptyAnswerKeepsTheRawOrCachedRules() throws Exception {
        String parcel = "Parcel TX1234567890 is out";
        // No express_rules file is served yet, so the request fails. The bundled rules still
        // recognise the SF number as shunfeng.
        ExpressRuleUpdater.update(app, true);
        waitFor("a failed express update", () -> logs("ExpressRuleUpdater", "loaded failed") == 1);
        assertEquals("shunfeng", ExpressParser.findExpress(app, "Parcel SF123456789012 is out").code);

        serve("express_rules", "{\"code\":200,\"value\":[{\"config\":{\"beans\":[{\"id\":\"9\",\"code\":\"testex\","
                + "\"name\":\"Test\",\"reg_mail_no\":\"^TX[0-9]{10}$\"}]}}]}");
        // The served rule's regex ^TX[0-9]{10}$ matches TX1234567890 (TX plus ten digits) in the
        // parcel text once the update is applied.
        ExpressRuleUpdater.update(app, true);
        waitFor("fresh express rules", () -> ExpressParser.findExpress(app, parcel) != null);
        assertEquals("testex", ExpressParser.findExpress(app, parcel).code);
        // Kept so the empty update below can be shown not to move the update time.
        long updated = PrefsUtil.getLong("express_regex_update_time", 0);
        // An empty beans list logs "loaded no value". Both the update time and the testex rule
        // stay as they were.
        serve("express_rules", "{\"code\":200,\"value\":[{\"config\":{\"beans\":[]}}]}");
        ExpressRuleUpdater.update(app, true);
        waitFor("an empty express update", () -> logs("ExpressRuleUpdater", "loaded no value") == 1);
        assertEquals(updated, PrefsUtil.getLong("express_regex_update_time", 0));
        assertEquals("testex", ExpressParser.findExpress(app, parcel).code);

        // The rules kept as JSON in the settings (JsonRuleUpdater), here UrlHostRules'.
        serve("url_host_properties", "{\"code\":200,\"value\":[{\"host\":\"fresh.test\",\"flag\":\"0x4\"}]}");
        // ActivityRules.update also fetches url_host_properties. The rule's flag "0x4" is what the
        // lookup with 4 finds.
        ActivityRules.update(app, true);
        waitFor("fresh host rules", () -> UrlHostRules.getProperties(app, "https://fresh.test/a", 4) != null);
        // An empty host list must not wipe the cached host rule, as the assertion after the log
        // shows.
        serve("url_host_properties", "{\"code\":200,\"value\":[]}");
        ActivityRules.update(app, true);
        waitFor("an empty host rules update", () -> logs("ActivityRules", "loaded no value") == 1);
        assertNotNull(UrlHostRules.getProperties(app, "https://fresh.test/a", 4));
    }

    @Test
    public void urlRulesUpdateOnlyOnceTheirPeriodHasPassed() throws Exception {
        String page = "https://app.fresh.test/item/7";
        // Two rules for one host: the higher priority wins, whatever their order.
        serve("url_app_rules", "{\"code\":200,\"value\":[{\"url\":\"app.fresh.test\",\"packageName\":\"com.first\",\"priority\":5},"
                + "{\"url\":\"app.fresh.test\",\"packageName\":\"com.low\",\"priority\":1}]}");
        // The last update is set 23 hours back. With no period stored, a non-forced update makes
        // no network load, so the default period is longer than 23 hours.
        PrefsUtil.putLong("url_app_rule_update_time", System.currentTimeMillis() - TimeUnit.HOURS.toMillis(23));
        UrlAppRuleUpdater.updateRules(app, false);
        assertEquals(0, logs("UrlAppRuleUpdater", "load net"));
        // A 22-hour period has passed after 23 hours, so this update loads.
        PrefsUtil.putLong("url_open_types_update_period", TimeUnit.HOURS.toMillis(22));
        UrlAppRuleUpdater.updateRules(app, false);
        waitFor("the rules of the next period", () -> UrlToAppResolver.findAppForUrl(app, page) != null);
        // com.first (priority 5) wins over com.low (priority 1).
        assertEquals("com.first", UrlToAppResolver.findAppForUrl(app, page).packageName);
    }

    private void serve(String name, String json) throws Exception {
        Files.write(new File(folder.getRoot(), name + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private static long logs(String tag, String start) {
        // Counts the tag's log lines that start with the given text. It works on a copy of the
        // list so the stream does not walk it while an updater thread still logs.
        return new ArrayList<>(ShadowLog.getLogsForTag(tag)).stream().filter(log -> log.msg.startsWith(start)).count();
    }

    /** Runs the main looper, without moving the clock, until the check holds. */
    private static void waitFor(String what, Callable<Boolean> check) throws Exception {
        // Up to 250 rounds of 20 ms, about 5 s. idle() runs only tasks already due.
        for (int i = 0; i < 250 && !check.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checked once more after the loop, since the last round may have made the check hold.
        if (!check.call()) {
            fail("timed out waiting for " + what);
        }
    }
}
