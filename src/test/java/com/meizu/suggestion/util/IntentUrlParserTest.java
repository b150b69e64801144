/*
 * Checks IntentUrlParser.parseValue against one fixed page URL. It covers building app URIs from
 * the page's query and path, returning null when a condition fails, and forbid keywords that only
 * set the flag passed in.
 */
package com.meizu.suggestion.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The URL-template rules that TriggerManager.buildIntentByUrl applies to a page URL. */
@RunWith(RobolectricTestRunner.class)
public class IntentUrlParserTest {
    private static final String PAGE = "https://shop.example.com/item/detail?id=42&from=share";

    private static String parse(String template, boolean[] forbidden) {
        return IntentUrlParser.parseValue(template, new Intent(), PAGE, forbidden);
    }

    /**
     * Splitting the page URL on / gives https:, an empty part, shop.example.com, item and the
     * rest, so index 2 in the second template is the host.
     */
    @Test
    public void templatesBuildAppUrisFromThePageUrl() {
        // url_query id takes id=42 from the page's query; in the next case sku is absent, so the
        // alternative after {|} is used.
        assertEquals("shopapp://item?id=42",
                parse("shopapp://item?id={[webview_url][->][url_query]id}", new boolean[1]));
        // The second alternative answers when the first placeholder does not resolve, and one
        // surrounding pair of quotes is removed.
        assertEquals("intent://detail/shop.example.com",
                parse("x://{[webview_url]_[->][url_query]sku}{|}'intent://detail/{[webview_url]_[->][split]/(,)2}'",
                        new boolean[1]));
    }

    @Test
    public void aTemplateThatDoesNotMatchGivesNothing() {
        // The page's host is shop.example.com, so the if_contains condition fails and the whole
        // template gives null.
        assertNull(parse("video://play/{[webview_url]_[->][if_contains]video.example.com}", new boolean[1]));
    }

    @Test
    public void forbidKeywordsOnlySetTheFlag() {
        boolean[] forbidden = new boolean[1];
        // The page URL contains from=share, so the flag is set and no value is produced.
        assertNull(parse("forbidIfContains{[webview_url]}from=share", forbidden));
        assertTrue(forbidden[0]);
        // The flag is reset first, so the next call shows that forbidIfNotContains leaves it
        // false; the page does contain shop.example.com.
        forbidden[0] = false;
        parse("forbidIfNotContains{[webview_url]}shop.example.com", forbidden);
        assertFalse(forbidden[0]);
    }
}
