/*
 * Checks the bundled express number rules as ExpressTrigger applies them to copied text. It covers
 * the checks made before any rule runs, a blacklist stored in preferences, and which match wins
 * when several rules match.
 */
package com.meizu.suggestion.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.meizu.flyme.policy.sdk.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The bundled express_regex rules as ExpressTrigger applies them to copied text. */
@RunWith(RobolectricTestRunner.class)
public class ExpressParserTest {

    private static ExpressParser.ExpressResult find(String text) {
        return ExpressParser.findExpress(RuntimeEnvironment.getApplication(), text);
    }

    @Test
    public void preChecksDropTextWithoutADigitRunTooLongBlacklistedOrAWebUrl() {
        assertEquals("JD0012345678901", find("京东单号 JD0012345678901").expressNo);
        // The JD rule would take it, but it has no run of 8 digits.
        assertNull(find("京东单号 JDA1B2C3D4E5F6"));
        // 2000 spaces push otherwise matching text past the length limit, so nothing is found.
        char[] padding = new char[2000];
        Arrays.fill(padding, ' ');
        assertNull(find("单号SF1234567890123" + new String(padding)));
        assertNull(find("https://m.kuaidi100.com/result.jsp?nu=SF1234567890123"));

        // The blacklist is stored with a new base-config update time. Text containing the
        // blacklisted word then yields nothing, while a number of the same kind in other text
        // still matches.
        PrefsUtil.edit().putString("regex_express_black", "验证码")
                .putLong("base_config_update_time", System.nanoTime()).commit();
        assertNull(find("验证码 77123456789012"));
        assertEquals("77123456789012", find("申通 77123456789012").expressNo);
    }

    @Test
    public void theLongestNumberWinsOverAnEarlierRule() {
        // SF is followed by 12 digits and the second number has 16, so the later but longer
        // number, and its rule's code, win.
        ExpressParser.ExpressResult result = find("顺丰SF123456789012 中通7123456789012345");
        assertEquals("zhongtong", result.code);
        assertEquals("7123456789012345", result.expressNo);
    }
}
