package com.meizu.flyme.policy.sdk;

import android.text.TextUtils;

import java.util.List;

/**
 * Joins list items with a separator, for log lines.
 */
class JoinUtil {

    static String join(List<?> items, String separator) {
        return TextUtils.join(separator, items);
    }

    /**
     * Joins only the last limit items, the newest ones of a list that grows at its end.
     */
    static String joinLimited(List<?> items, int limit, String separator) {
        return join(items.subList(Math.max(0, items.size() - limit), items.size()), separator);
    }
}
