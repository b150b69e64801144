/*
 * Loads a URL in an off-screen WebView that never joins a window, and waits for one of several
 * events to end the fetch. fetch() attaches and resumes the WebView by hand, lays it out in a
 * detached FrameLayout and posts three runnables on the caller's looper: a redraw loop, a one-shot
 * timeout and a script poller. The poller also downloads each new http page with OkHttp to pull a
 * "desc" value out of its cgiData block. Page-finished, URL interception, script results, the
 * cgiData result, the timeout and cancel() all claim the shared finished flag with getAndSet. Only
 * the first to claim it calls release(), which stops the runnables and destroys the WebView.
 */
package com.meizu.suggestion.webfetch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.meizu.flyme.policy.sdk.JsonHolder;
import com.meizu.suggestion.webfetch.bean.UrlParseBean;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网页WebView，负责加载和JS脚本执行
 */
class WebViewFetcherImpl {

    /**
     * Callbacks for one fetch. A true return from onPageLoaded or onContentReady ends the fetch
     * when it comes from page-finished or script-result handling.
     */
    public interface FetchListener {
        /**
         * Called from onPageFinished on each finished page, including pages reached by navigation
         * after the first load.
         */
        boolean onPageLoaded(WebViewFetcherImpl fetcher, String url);

        /**
         * tick starts at 0 and rises by one on each script tick. A null return skips evaluation
         * for that tick, but polling continues.
         */
        String buildScript(WebViewFetcherImpl fetcher, String url, int tick);

        /**
         * Gets both the result string of each evaluated script and the desc parsed from the page's
         * cgiData; in the cgiData path the fetch ends whatever this returns.
         */
        boolean onContentReady(WebViewFetcherImpl fetcher, String url, String content);

        /**
         * A true return both cancels that navigation in the WebView and ends the fetch.
         */
        boolean shouldStopUrl(WebViewFetcherImpl fetcher, String url);

        /**
         * Runs on the handler's looper before release(), and only if no other path has finished
         * the fetch first.
         */
        void onTimeout(WebViewFetcherImpl fetcher);

        /**
         * Called from detachWebView after the WebView is destroyed; since the field is nulled
         * first, this runs at most once per fetch().
         */
        void onFetchReleased(WebViewFetcherImpl fetcher);
    }

    /**
     * WebView that can be pushed into the detached-from-window state on demand, because it is
     * never really added to a window.
     */
    private static class WebViewEx extends WebView {
        /**
         * Shared by all instances and looked up lazily; a failed lookup leaves it null, so the
         * next call tries again.
         */
        private static Method dispatchDetachedMethod;
        /**
         * Only the two-argument constructor sets this; the AttributeSet constructors leave it null
         * for logging.
         */
        private String tag;

        public WebViewEx(Context context, String tag) {
            super(context);
            this.tag = tag;
        }

        public WebViewEx(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public WebViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        public void onAttachedToWindow() {
            super.onAttachedToWindow();
        }

        //simulate view is removed
        @SuppressLint({"PrivateApi", "SoonBlockedPrivateApi"})
        public void detachFromWindow() {
            // Reflection on View's hidden dispatchDetachedFromWindow; failures are only logged, so
            // the WebView may stay logically attached.
            if (dispatchDetachedMethod == null) {
                try {
                    dispatchDetachedMethod = View.class.getDeclaredMethod("dispatchDetachedFromWindow");
                    dispatchDetachedMethod.setAccessible(true);
                } catch (Exception e) {
                    Log.w(tag, "", e);
                }
            }
            if (dispatchDetachedMethod != null) {
                try {
                    dispatchDetachedMethod.invoke(this);
                } catch (Exception e) {
                    Log.w(tag, "", e);
                }
            }
        }
    }

    /**
     * Turns WebView navigation events into fetch-ending decisions from the listener.
     */
    private class WebViewFetcherClient extends WebViewClient {

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // A null response lets the WebView load every request itself.
            return null;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.i(tag, "onPageFinished");
            // A true result releases once; if another path already set finished, the call does
            // nothing more.
            if (listener.onPageLoaded(WebViewFetcherImpl.this, url)) {
                if (!finished.getAndSet(true)) {
                    release();
                }
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The request's target URL, which the listener may turn into an app intent.
            boolean stop = listener.shouldStopUrl(WebViewFetcherImpl.this, request.getUrl().toString());
            if (stop && !finished.getAndSet(true)) {
                release();
            }
            return stop;
        }
    }

    /**
     * Logs coarse progress and page console output; it never ends the fetch.
     */
    private class WebChromeFetcherClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Logs only big jumps and the first arrival at 100, e.g. 10 (skipped, 10-0), 30
            // (logged, >25), 50 (skipped, 20), 60 (logged), 100 (logged).
            if ((newProgress - progress) > 25 || (newProgress == 100 && progress < 100)) {
                progress = newProgress;
                Log.i(tag, "onProgressChanged: " + progress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            Log.d(tag, "console : " + consoleMessage.message());
            // Returning true marks the console message as handled after it is logged.
            return true;
        }
    }

    private final Context context;
    private final String url;
    private final Handler handler;
    private final String tag;
    private final String userAgent;
    private final boolean allowImage;
    private final FetchListener listener;
    private final long timeout;
    /**
     * Delay before the first script tick; jsInterval is the delay between later ticks.
     */
    private final long jsStartTime;
    private final long jsInterval;
    private int progress;

    /**
     * Tick counter passed to buildScript; reset to 0 by both fetch() and release().
     */
    private int scriptIndex;
    private Canvas canvas;
    private Runnable drawRunnable;
    private Runnable timeoutRunnable;
    private Runnable scriptRunnable;

    private ViewGroup container;
    private WebViewEx webView;
    private final AtomicBoolean finished = new AtomicBoolean(false);
    /**
     * URL the poller last saw; volatile because the OkHttp failure callback clears it from another
     * thread.
     */
    private volatile String lastUrl;


    public WebViewFetcherImpl(Context context, String url, Looper looper, Bundle args, FetchListener listener) {
        this.context = context;
        this.url = url;
        this.listener = listener;
        // Every runnable and callback hop goes through this looper, so WebView calls stay on one
        // thread.
        this.handler = new Handler(looper);

        this.tag = args.getString("tag");
        this.userAgent = args.getString("user_agent");
        this.allowImage = args.getBoolean("allow_img");
        // Defaults: 5000 ms timeout, first script tick after 300 ms, then one every 200 ms; a
        // missing "tag" or "user_agent" gives null.
        this.timeout = args.getLong("timeout", 5000);
        this.jsStartTime = args.getLong("js_start_time", 300);
        this.jsInterval = args.getLong("js_interval", 200);
    }

    /**
     * Teardown order: remove from the container, fake the window detach, pause, stop timers,
     * destroy, then notify the listener.
     */
    private void detachWebView() {
        WebViewEx webView = this.webView;
        if (webView == null) {
            return;
        }
        ViewParent parent = webView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(webView);
        }
        webView.detachFromWindow();
        webView.onPause();
        webView.pauseTimers();
        webView.destroy();//销毁webview
        this.webView = null;
        listener.onFetchReleased(this);
    }

    private void release() {
        Log.i(tag, "release");

        scriptIndex = 0;
        // Set here as well as by callers, so cancel() and the timeout see the fetch as done even
        // when release() comes from another route.
        finished.set(true);
        if (drawRunnable != null) {
            // Nulling each field also makes a runnable already in progress stop itself, because
            // each one checks its own field.
            handler.removeCallbacks(drawRunnable);
            drawRunnable = null;
        }
        if (scriptRunnable != null) {
            handler.removeCallbacks(scriptRunnable);
            scriptRunnable = null;
        }
        if (timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
            timeoutRunnable = null;
        }
        detachWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void fetch() {
        Log.d(tag, "fetch begin url = " + url);

        long time = SystemClock.elapsedRealtime();
        scriptIndex = 0;
        progress = 0;

        // Nothing stops fetch() being called again on the same object, but finished is never
        // reset, so a second fetch could not be ended by the getAndSet guards.
        WebViewEx webView = new WebViewEx(context, tag);
        this.webView = webView;
        webView.setWebChromeClient(new WebChromeFetcherClient());
        webView.setWebViewClient(new WebViewFetcherClient());
        // Scale 1 together with a wide viewport makes the page render at its overview width.
        webView.setInitialScale(1);

        WebSettings settings = webView.getSettings();
        settings.setBlockNetworkImage(!allowImage);
        String userAgent = this.userAgent;
        // A null or empty user agent keeps the WebView default.
        if (userAgent != null) {
            if (userAgent.length() > 0) {
                settings.setUserAgentString(userAgent);
            }
        }
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowContentAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setSaveFormData(false);
        settings.setBlockNetworkLoads(false);
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDefaultTextEncodingName("auto-detector");

        container = new FrameLayout(context);
        container.addView(webView);

        // The URL is loaded before the manual attach; the 1080x1980 exact measure and layout below
        // give the unattached WebView a real size to render into.
        webView.loadUrl(url);
        webView.setVisibility(View.INVISIBLE);
        // 未挂到窗口上的WebView，手动置为attached和resumed状态，并完成测量与布局
        webView.onAttachedToWindow();
        webView.onResume();
        webView.resumeTimers();
        container.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1980, View.MeasureSpec.EXACTLY));
        container.layout(0, 0, 1080, 1980);
        // Tiny 2x2 target; container.draw into it drives WebView rendering, and its pixels are
        // never read here.
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);

        drawRunnable = new Runnable() {
            @Override
            public void run() {
                WebViewEx webView = WebViewFetcherImpl.this.webView;
                // Stops the loop once release() has nulled either the WebView or this runnable.
                if (webView == null || drawRunnable == null) {
                    drawRunnable = null;
                    return;
                }
                // 周期性地将WebView绘制到离屏Canvas上
                webView.invalidate();
                container.draw(canvas);
                // Redraws every 200 ms after the first pass at 100 ms.
                handler.postDelayed(this, 200);
            }
        };
        handler.postDelayed(drawRunnable, 100);

        final long timeoutMs = this.timeout;
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // A null field means release() already ran; getAndSet then makes the timeout lose
                // to any path that finished first.
                if (timeoutRunnable != null) {
                    if (!finished.getAndSet(true)) {
                        Log.i(tag, "Timeout for " + timeoutMs);
                        listener.onTimeout(WebViewFetcherImpl.this);
                        release();
                    }
                }
            }
        };
        handler.postDelayed(timeoutRunnable, timeoutMs);

        scriptRunnable = new Runnable() {
            @Override
            public void run() {
                final WebView webView = WebViewFetcherImpl.this.webView;

                // A request runs only when the WebView URL differs from the last one seen, e.g.
                // one request per redirect target.
                if (!TextUtils.equals(webView.getUrl(), lastUrl)) {
                    lastUrl = webView.getUrl();
                    // A new empty or non-"http" URL is recorded, and this tick re-posts without
                    // running a script; the next tick sees the same URL and goes on to the script
                    // step.
                    if (TextUtils.isEmpty(lastUrl) || !lastUrl.startsWith("http") && !lastUrl.startsWith("https")) {
                        handler.postDelayed(this, jsInterval);
                        return;
                    }

                    String url = webView.getUrl();
                    // The page is downloaded again outside the WebView so the raw source can be
                    // searched; the callbacks run on OkHttp threads.
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder().url(url).get().build();
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // Clearing lastUrl makes the next tick see a change and issue the
                            // request again.
                            lastUrl = null;
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String js = null;
                            String html = response.body().string();
                            if (html == null) {
                                return;
                            }
                            try {
                                // 从页面源码中取出cgiData对象
                                int startJs = html.indexOf("var cgiData = ");
                                // 14 is the length of "var cgiData = ". For example, `var cgiData
                                // = {"desc":"a&#x2f;b"};</script>` yields `{"desc":"a/b"}`.
                                js = html.substring(startJs + 14);
                                // A missing "</script>" gives -1 and the substring throws, which
                                // the catch below swallows.
                                int endJs = js.indexOf("</script>");
                                js = js.substring(0, endJs);
                                js = js.trim();
                                // The trailing ';' is dropped and "&#x2f;" unescaped only when the
                                // text ends with "};".
                                if (js.endsWith("};")) {
                                    js = js.substring(0, js.length() - 1);
                                    js = js.replaceAll("&#x2f;", "/");
                                }
                                final String desc = JsonHolder.PARSER.fromJson(js, UrlParseBean.class).getDesc();
                                // Any exception above is swallowed and leaves the fetch running.
                                // The rest runs on the fetch looper, where the WebView may be
                                // touched, and only while the fetch is not finished.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!finished.getAndSet(true)) {
                                            if (listener != null) {
                                                listener.onContentReady(WebViewFetcherImpl.this, url, desc);
                                            }
                                            // Releases whatever the listener returns.
                                            release();
                                        }
                                    }
                                });
                            } catch (Exception ignore) {

                            }
                        }
                    });
                }


                if (scriptRunnable != null) {
                    // The listener sees the current WebView URL and a tick that rises even when
                    // the script is null.
                    String js = listener.buildScript(WebViewFetcherImpl.this, webView.getUrl(), scriptIndex++);
                    if (js != null) {
                        // evaluateJavascript hands back the script result as a string; it is
                        // posted to the handler before the listener sees it.
                        webView.evaluateJavascript(js, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(final String result) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        WebView webView = WebViewFetcherImpl.this.webView;
                                        // A null WebView means release() ran before the result
                                        // arrived, so the result is dropped.
                                        if (webView != null) {
                                            if (listener.onContentReady(WebViewFetcherImpl.this, webView.getUrl(), result)) {
                                                if (!finished.getAndSet(true)) {
                                                    Log.i(tag, "Fetch Done");
                                                    release();
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        });
                    }
                    // Polling re-posts itself until release() nulls scriptRunnable; the listener's
                    // answers only end it through release().
                    handler.postDelayed(this, jsInterval);
                } else {
                    scriptRunnable = null;
                }
            }
        };
        // First tick after jsStartTime.
        handler.postDelayed(scriptRunnable, jsStartTime);
        Log.d(tag, "fetch prepare complete. cost=" + (SystemClock.elapsedRealtime() - time));
    }

    public void cancel() {
        // Safe to call more than once; only the first call after fetch() releases.
        if (!finished.getAndSet(true)) {
            release();
        }
    }
}
