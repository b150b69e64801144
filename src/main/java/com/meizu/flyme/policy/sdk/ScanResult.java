package com.meizu.flyme.policy.sdk;

import androidx.annotation.NonNull;

/**
 * The app a URL maps to by the URL→app rules (UrlToAppResolver), carried by an ActivityEvent as
 * its urlApp.
 */
public class ScanResult {
    public final String packageName;
    /** The rule opens the URL in the internal browser instead of the app. */
    public final boolean disabled;
    /** The rule's needMimeType: the view intent gives the URL with any MIME type. */
    public final boolean allType;
    public final String url;
    /** A rule gave a package. */
    public final boolean matched;
    /** A qr.alipay.com code while Alipay is installed: a pay code. */
    public boolean alipayQrFallback;

    public ScanResult(String packageName, boolean disabled, boolean allType, String url) {
        this.packageName = packageName;
        this.disabled = disabled;
        this.allType = allType;
        this.url = url;
        this.matched = packageName != null && packageName.length() > 0;
    }

    @NonNull
    @Override
    public String toString() {
        return "ScanResult{" + packageName + ", disabled=" + disabled + ", allType=" + allType
                + ", url=" + url + ", payCode=" + alipayQrFallback + "}";
    }
}
