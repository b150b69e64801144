package com.meizu.flyme.policy.sdk;

import android.text.TextUtils;

import java.util.List;

/**
 * Tells a copy made by the user from one an app repeats on its own.
 */
public class ClipFilter {
    /**
     * True when the newest record's text was already copied within the last
     * "time_recent_copy" ms (60000 by default), looking at the records from index start on.
     */
    public static boolean isRecentCopy(List<ClipRecord> history, int start) {
        int last = history.size() - 1;
        if (last < 0) {
            return false;
        }
        ClipRecord newest = history.get(last);
        long window = PrefsUtil.getLong("time_recent_copy", 60000L);
        for (int i = Math.max(start, 0); i < last; i++) {
            ClipRecord record = history.get(i);
            if (TextUtils.equals(record.text, newest.text) && newest.time - record.time < window) {
                return true;
            }
        }
        return false;
    }
}
