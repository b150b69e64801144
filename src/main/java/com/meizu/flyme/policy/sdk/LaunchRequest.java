package com.meizu.flyme.policy.sdk;

import android.content.Intent;

import androidx.annotation.NonNull;

/**
 * What a tap on the ball starts: type 1 the intent, type 2 the package with the URL, type 3 the
 * browser with the URL, type 4 the package itself.
 */
public class LaunchRequest {
    public int type;
    public String packageName;
    public String appName;
    public Intent intent;
    public String url;
    /** The view intent gives the URL with any MIME type (ScanResult.allType). */
    public boolean allType;

    public LaunchRequest setType(int type) {
        this.type = type;
        return this;
    }

    public LaunchRequest setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public LaunchRequest setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public LaunchRequest setIntent(Intent intent) {
        this.intent = intent;
        return this;
    }

    public LaunchRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public LaunchRequest setAllType(boolean allType) {
        this.allType = allType;
        return this;
    }

    @NonNull
    @Override
    public String toString() {
        return "LaunchRequest{type=" + type + ", " + packageName + ", appName=" + appName
                + ", url=" + url + ", intent=" + intent + "}";
    }
}
