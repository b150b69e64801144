/*
 * Holder for a resolved url, the app and package to open it with, a request code, and flags for
 * mime type and internal-browser opening; Response adds a code.
 */
package com.meizu.suggestion.bean;

import androidx.annotation.Keep;

@Keep
public class RealUrlBean {

    public String url;
    public String app;
    public String packageName;
    public String requestCode;
    public boolean needMimeType;
    public boolean openByInternalBrowser;

    @Keep
    public static class Response {
        public int code;
        public RealUrlBean value;
    }
}
