package com.meizu.flyme.policy.sdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

/**
 * Starts what a tap on the ball asks for, from the application context.
 */
public class AppLauncher {

    public static void startIntent(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens url in the app packageName (allType: with any MIME type), or starts the app when url
     * is empty.
     */
    public static void openApp(Context context, String packageName, boolean allType, String url) {
        Intent intent = TextUtils.isEmpty(url)
                ? AppUtil.makeLaunchIntent(context, packageName)
                : AppUtil.makeViewIntent(context, packageName, allType, url);
        if (intent == null) {
            Log.w("AppLauncher", "no activity to open " + packageName);
            return;
        }
        startIntent(context, intent);
    }
}
