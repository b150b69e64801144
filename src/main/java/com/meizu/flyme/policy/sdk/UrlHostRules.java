package com.meizu.flyme.policy.sdk;

import android.content.Context;
import android.net.Uri;

import com.google.gson.reflect.TypeToken;
import com.meizu.suggestion.R;
import com.meizu.suggestion.bean.UrlHostPropertiesBean;

import java.util.List;

/**
 * Per-host rules from url_host_properties. Flag bits: 1 fetch the app intent from the page in a
 * WebView, 2 build the intent from the rule's intent template, 4 fetch the real URL in a WebView.
 */
public class UrlHostRules {
    private static final ConfigInitializer.RuleList<UrlHostPropertiesBean> RULES = new ConfigInitializer.RuleList<>(
            "url_host_properties", R.raw.url_host_properties, new TypeToken<List<UrlHostPropertiesBean>>() {
    }.getType());

    /** The first rule for the URL's host (or a parent domain) having a bit of flag; null when none. */
    public static UrlHostPropertiesBean getProperties(Context context, String url, int flag) {
        String host = url != null ? Uri.parse(url).getHost() : null;
        if (host == null) {
            return null;
        }
        for (UrlHostPropertiesBean bean : RULES.get(context)) {
            if (bean != null && bean.host != null && (host.equals(bean.host) || host.endsWith("." + bean.host))
                    && (bean.getFlag() & flag) != 0) {
                return bean;
            }
        }
        return null;
    }
}
