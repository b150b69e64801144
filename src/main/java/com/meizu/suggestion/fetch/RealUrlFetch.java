/*
 * Drives a page fetch whose injected script extracts a real URL, then hands the checked result to
 * the subclass through publishResult. The fetcher calls getOptions and buildInvokeJs.
 * onJsExecuteResult stores an accepted result and publishes it, while onFetchTimeout publishes
 * whatever was stored, which is null if nothing arrived. The published flags make publishResult
 * run at most once per instance.
 */
package com.meizu.suggestion.fetch;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;

import com.meizu.flyme.policy.sdk.PrefsUtil;
import com.meizu.flyme.policy.sdk.RawResourceUtil;
import com.meizu.flyme.policy.sdk.UrlHostRules;
import com.meizu.suggestion.R;
import com.meizu.suggestion.bean.UrlHostPropertiesBean;

import java.util.Locale;

public abstract class RealUrlFetch implements WebViewFetcherApi.FetchListener {
    private final Context context;
    /**
     * elapsedRealtime taken at construction, used only for the cost figures in the logs.
     */
    private final long startTime;

    /**
     * Properties passed in by the caller, used only for the image and user agent options. The
     * other methods look up properties per URL instead.
     */
    @NonNull
    private final UrlHostPropertiesBean urlHostProperties;

    public RealUrlFetch(Context context, @NonNull UrlHostPropertiesBean urlHostProperties) {
        this.context = context;
        this.urlHostProperties = urlHostProperties;
        this.startTime = SystemClock.elapsedRealtime();
    }

    private String resultText;
    private UrlHostPropertiesBean hostProperties;
    private boolean published, intentPublished;

    /**
     * Whichever comes first, the timeout or an accepted result, publishes. Later calls return at
     * the flag.
     */
    private void publishAllResult() {
        if (published) return;
        published = true;

        Log.d("AS_RealUrlFetch", "publishAllResult cost=" + (SystemClock.elapsedRealtime() - startTime));
        publishIntentResult();
    }

    private void publishIntentResult() {
        if (intentPublished) return;
        intentPublished = true;
        Log.d("AS_RealUrlFetch", "publishIntentResult cost=" + (SystemClock.elapsedRealtime() - startTime) + ": " + resultText);
        publishResult(hostProperties, resultText);
    }

    public abstract void publishResult(UrlHostPropertiesBean hostProperties, String jsonResult);

    @Override
    @NonNull
    public WebViewFetcherApi.FetchOptions getOptions() {
        // The timeout comes from preferences, 5000 by default. The other two values fill
        // jsStartTime and jsInterval.
        long timeout = PrefsUtil.getLong("fetch_real_url_web_timeout", 5000);
        return new WebViewFetcherApi.FetchOptions(timeout, 300, 200)
                .withAllowImage(urlHostProperties.allow_image)
                .withUserAgent(urlHostProperties.user_agent);
    }

    private String injectedJs;
    @Override
    public String buildInvokeJs(String url, int tick) {
        // The script resource is read once and reused on every tick.
        if (injectedJs == null) {
            injectedJs = RawResourceUtil.readText(context, R.raw.real_url_fetcher);
        }
        UrlHostPropertiesBean urlHostProperties = UrlHostRules.getProperties(context, url, 4);
        String js = null;
        // Returns null when the URL has no host properties or the script could not be read.
        if (urlHostProperties != null && injectedJs != null) {
            // Tick 50 and host "a.com" give
            // "javascript:mz_assistant_main(['50','a.com',<node>]);\n" plus the script.
            // real_url_node goes in unquoted, so it must already be JS expression text.
            js = String.format(Locale.US, "javascript:mz_assistant_main(%s);\n",
                    String.format(Locale.US, "['%d','%s',%s]", tick, urlHostProperties.host, urlHostProperties.real_url_node))
                    + injectedJs;
        }
        return js;
    }

    @Override
    public boolean onPageFinished(String url) {
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        return false;
    }

    @Override
    public void onFetchTimeout() {
        publishAllResult();
    }

    @Override
    public boolean onJsExecuteResult(String url, String result) {
        // Results of four characters or fewer are ignored and return false, so the fetch keeps
        // waiting. The length check runs before the quotes are stripped, so "\"ab\"" is dropped.
        if (result != null && result.length() > 4) {
            if (result.startsWith("\"") && result.endsWith("\"")) {
                result = result.substring(1, result.length() - 1);
            }

            UrlHostPropertiesBean urlHostProperties = UrlHostRules.getProperties(context, url, 4);
            Log.i("AS_RealUrlFetch", "onJsExecuteResult: " + result
                    + ", bean=" + urlHostProperties
                    + ", real_url_allow_reg=" + (urlHostProperties == null ? null : urlHostProperties.real_url_allow_reg));
            // An accepted result is still set to null when the URL has no properties or fails
            // real_url_allow_reg, which String.matches tests against the whole string. It is
            // published, and true is returned, either way.
            if (urlHostProperties == null) {
                result = null;
            } else if (urlHostProperties.real_url_allow_reg != null && !result.matches(urlHostProperties.real_url_allow_reg)) {
                result = null;
            }
            resultText = result;
            hostProperties = urlHostProperties;
            publishAllResult();
            return true;
        }
        return false;
    }
}
