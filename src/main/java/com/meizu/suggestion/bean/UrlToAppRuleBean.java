/*
 * Rule that maps a url to an app package with a priority and flags for mime type and
 * internal-browser opening; Response carries a list of such rules.
 */
package com.meizu.suggestion.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class UrlToAppRuleBean {

    public String url;

    public String appName;  //应用名称

    public String packageName; //应用包名

    public int priority; //优先级

    public boolean needMimeType; //是否需要携带mimeType

    /**
     * Unlike its neighbours, this flag has no inline note; it defaults to false when absent.
     */
    public boolean openByInternalBrowser;

    @Keep
    public static class Response {
        public int code;
        public List<UrlToAppRuleBean> value;
    }
}
