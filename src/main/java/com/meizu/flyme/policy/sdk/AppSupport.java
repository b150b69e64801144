package com.meizu.flyme.policy.sdk;

import android.text.TextUtils;

/**
 * Which apps in front may pass on the URL and title of the page they show (ActivityInfoPicker):
 * any app but this one.
 */
public class AppSupport {

    public static boolean isSupported(String packageName) {
        return !TextUtils.isEmpty(packageName) && !"com.meizu.suggestion".equals(packageName);
    }
}
