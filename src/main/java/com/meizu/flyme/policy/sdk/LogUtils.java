package com.meizu.flyme.policy.sdk;

import android.util.Log;

/**
 * Logging of this package's library classes, handed on to android.util.Log.
 */
final class LogUtils {
    private static final String TAG = "LogUtils";

    private LogUtils() {
    }

    static void error(Throwable e) {
        Log.e(TAG, "", e);
    }

    static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
