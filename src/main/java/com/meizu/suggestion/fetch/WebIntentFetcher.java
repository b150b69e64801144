/*
 * Watches a WebView page load for a navigation to a non-web URI, turns it into an Intent pinned to
 * an installed app, and hands that Intent to the subclass through publishIntent.
 * shouldOverrideUrlLoading does the parsing and resolving, stores pendingIntent and publishes at
 * once. onPageFinished publishes only once an Intent is pending. onFetchTimeout publishes whatever
 * is pending, which may still be null. The published flag makes sure publishIntent runs at most
 * once per instance, and startTime, taken at construction, gives the elapsed time in the log.
 */
package com.meizu.suggestion.fetch;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;

import com.meizu.flyme.policy.sdk.RawResourceUtil;
import com.meizu.flyme.policy.sdk.UrlHostRules;
import com.meizu.flyme.policy.sdk.PrefsUtil;
import com.meizu.suggestion.R;
import com.meizu.suggestion.bean.UrlHostPropertiesBean;

import java.util.List;
import java.util.Locale;

public abstract class WebIntentFetcher implements WebViewFetcherApi.FetchListener {
    private final Context context;
    private final long startTime;

    /**
     * Set on the first publish, so that later timeouts, page finishes or redirects do not call
     * publishIntent again.
     */
    private boolean published;
    /**
     * Stays null until shouldOverrideUrlLoading resolves a handler. A timeout before that
     * publishes null.
     */
    private Intent pendingIntent;
    @NonNull
    private final UrlHostPropertiesBean urlHostProperties;
    /**
     * Read lazily from the raw resource on the first buildInvokeJs call and reused after that.
     */
    private String script;

    public WebIntentFetcher(Context context, @NonNull UrlHostPropertiesBean properties) {
        this.context = context;
        this.startTime = SystemClock.elapsedRealtime();
        this.urlHostProperties = properties;
    }

    /**
     * Every publishing path funnels through here, so the once-only check lives in one place.
     */
    private void publishResult() {
        if (published) {
            return;
        }
        published = true;
        Log.d("AS_WebIntentFetch", "publishIntentResult cost=" + (SystemClock.elapsedRealtime() - startTime) + ": " + pendingIntent);
        publishIntent(pendingIntent);
    }

    @NonNull
    @Override
    public WebViewFetcherApi.FetchOptions getOptions() {
        // The timeout can be set through the preference and defaults to 5000 ms. The other two
        // option values are fixed.
        long timeout = PrefsUtil.getLong("fetch_intent_web_timeout", 5000L);
        return new WebViewFetcherApi.FetchOptions(
                timeout,
                1500L,
                300L)
                .withAllowImage(urlHostProperties.allow_image)
                .withUserAgent(urlHostProperties.user_agent);
    }

    @Override
    public String buildInvokeJs(String url, int tick) {
        // If the read returns null it is retried on the next call, and until then this method
        // returns null.
        if (script == null) {
            script = RawResourceUtil.readText(context, R.raw.webview_fetcher);
        }
        UrlHostPropertiesBean hostProperties = UrlHostRules.getProperties(context, url, 1);
        String invoke = null;
        // Builds a call such as mz_assistant_main(['3', 'example.com', X]) for tick 3. Here
        // app_btn is inserted unquoted as X, so it must already be a valid JavaScript literal. The
        // bundled script is appended after the call, and with no host rule the result is null.
        if (hostProperties != null && script != null) {
            invoke = String.format(Locale.US, "javascript:mz_assistant_main(%s);\n",
                    String.format(Locale.US, "['%d', '%s', %s]", tick, hostProperties.host, hostProperties.app_btn));
            return invoke + script;
        }
        return invoke;
    }

    @Override
    public void onFetchTimeout() {
        publishResult();
    }

    @Override
    public boolean onJsExecuteResult(String url, String result) {
        // JavaScript results are never consumed here, so the WebView's own handling continues.
        return false;
    }

    @Override
    public boolean onPageFinished(String url) {
        // A true return tells the caller that the fetch is complete. With nothing pending, the
        // page load alone ends nothing.
        if (pendingIntent != null) {
            publishResult();
            return true;
        }
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        // Plain web links keep loading inside the WebView. Only other schemes can produce an
        // Intent.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        Intent intent = null;
        try {
            // Parses intent: style URIs. The component and selector are cleared and the browsable
            // category added, so the target is picked only by action, data and category, not by a
            // class named in the URI.
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
        } catch (Exception e) {
            // A parse failure leaves intent null, which ends in the no-handler path below.
            Log.w("AS_WebIntentFetch", "Bad URI " + url + ": " + e.getMessage());
        }
        ResolveInfo info = null;
        if (intent != null) {
            try {
                info = context.getPackageManager().resolveActivity(intent, 0);
            } catch (Exception e) {
                Log.w("AS_WebIntentFetch", "shouldOverrideUrlLoading error: " + e.getMessage());
            }
        }
        // A resolver/chooser from the system package: pick the first real handler instead.
        if (info != null) {
            if (info.activityInfo != null && "android".equals(info.activityInfo.packageName)) {
                try {
                    // If the query returns an empty list, info stays the system resolver entry and
                    // the Intent gets pinned to the "android" package.
                    List<ResolveInfo> appList = context.getPackageManager().queryIntentActivities(intent, 0);
                    if (appList != null) {
                        int size = appList.size();
                        if (size > 0) {
                            Log.i("AS_WebIntentFetch", "queryIntentActivities. Get app item 0 for size=" + size);
                            info = appList.get(0);
                        }
                    }
                } catch (Exception e) {
                    Log.w("AS_WebIntentFetch", "shouldOverrideUrlLoading error: " + e.getMessage());
                    return false;
                }
            }
        }
        if (info != null && info.activityInfo != null) {
            // Pinning the package keeps a chooser from appearing when the Intent is launched
            // later.
            intent.setPackage(info.activityInfo.packageName);
        } else {
            Log.i("AS_WebIntentFetch", "No application to handle intent: " + url);
            return false;
        }

        // The first resolvable URI wins. Returning true stops the WebView from trying to load the
        // scheme itself.
        pendingIntent = intent;
        Log.i("AS_WebIntentFetch", "fetched intent: " + pendingIntent);
        publishResult();
        return true;
    }

    /**
     * Receives the resolved Intent, or null when the fetch timed out first. It is called at most
     * once per instance.
     */
    public abstract void publishIntent(Intent intent);
}
