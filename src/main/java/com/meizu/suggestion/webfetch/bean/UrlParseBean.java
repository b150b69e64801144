package com.meizu.suggestion.webfetch.bean;

import androidx.annotation.Keep;

/**
 * The page's {@code cgiData} object; only its description is read.
 */
@Keep
public class UrlParseBean {
    private String desc;

    public String getDesc() {
        return desc;
    }
}
