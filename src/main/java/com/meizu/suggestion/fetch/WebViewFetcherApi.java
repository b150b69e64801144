/*
 * Runs a web fetch in a bound WebFetchService, which is either this app's own or another
 * same-signature app's, chosen by the installed WebView's version code. fetch picks the package
 * and binds or reuses the binding. Once a service binder is known, fetchWithCallback sends the
 * url, the listener's options as a Bundle, and a binder stub that forwards each service callback
 * to the FetchListener. Binding state lives in fetchService, fetchServicePackage and
 * serviceConnection. Connection callbacks are moved onto the worker scheduler and ignored unless
 * they come from the package currently chosen, and release drops that state at once but unbinds
 * ten seconds later.
 */
package com.meizu.suggestion.fetch;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.meizu.flyme.policy.sdk.AppUtil;
import com.meizu.flyme.policy.sdk.PrefsUtil;
import com.meizu.suggestion.util.WorkerScheduler;
import com.meizu.suggestion.webfetch.WebFetchCallback;
import com.meizu.suggestion.webfetch.WebFetchService;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;

public class WebViewFetcherApi {
    /**
     * Binder proxy to the connected service. It is null until onServiceConnected runs, and null
     * again after a disconnect or release.
     */
    private WebFetchService fetchService;
    private final Context context;

    /**
     * Values the fetch sends to the service. timeout, jsStartTime and jsInterval are fixed at
     * construction, and the other two are set through the with methods, which return the same
     * object for chaining.
     */
    public static class FetchOptions {
        public String userAgent;
        public final long timeout, jsStartTime, jsInterval;
        public boolean allowImage;

        public FetchOptions(long timeout, long jsStartTime, long jsInterval) {
            this.timeout = timeout;
            this.jsStartTime = jsStartTime;
            this.jsInterval = jsInterval;
        }


        public FetchOptions withAllowImage(boolean allowImage) {
            this.allowImage = allowImage;
            return this;
        }

        public FetchOptions withUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }
    }

    /**
     * Callbacks the service reaches through the stub built in fetchWithCallback. getOptions is
     * read once per fetch.
     */
    public interface FetchListener {
        @NonNull
        FetchOptions getOptions();

        String buildInvokeJs(String url, int tick);
        boolean onJsExecuteResult(String url, String result);
        void onFetchTimeout();

        boolean onPageFinished(String url);
        boolean shouldOverrideUrlLoading(String url);
    }

    private final String url;
    private final FetchListener callback;
    private final String tag;

    public WebViewFetcherApi(Context context, String url, String tag, FetchListener callback) {
        this.context = context;
        this.url = url;
        this.callback = callback;
        this.tag = tag;
    }

    /**
     * Needs fetchService to be non-null, and it is called only right after that is checked or set.
     * A new stub is built each time, so every fetch gets its own callback channel to the same
     * listener. Exceptions from startFetch are logged and not passed on.
     */
    private void fetchWithCallback() {
        Log.i(tag, "Api start fetch");

        FetchOptions options = callback.getOptions();
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        bundle.putString("user_agent", options.userAgent);
        bundle.putBoolean("allow_img", options.allowImage);
        bundle.putLong("timeout", options.timeout);
        bundle.putLong("js_start_time", options.jsStartTime);
        bundle.putLong("js_interval", options.jsInterval);

        WebFetchCallback fetchCallback = new WebFetchCallback.Stub() {

            @Override
            public String buildInvokeJs(String url, int tick) {
                return callback.buildInvokeJs(url, tick);
            }

            @Override
            public boolean onJsExecuteResult(String uri, String result) {
                return callback.onJsExecuteResult(uri, result);
            }

            @Override
            public void onFetchTimeout() {
                callback.onFetchTimeout();
            }

            @Override
            public boolean onPageFinished(String url) {
                return callback.onPageFinished(url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(String url) {
                return callback.shouldOverrideUrlLoading(url);
            }
        };

        try {
            fetchService.startFetch(url, bundle, fetchCallback);
        } catch (Exception e) {
            Log.e(tag, "" + e);
        }
    }

    private String fetchServicePackage;
    private ServiceConnection serviceConnection;

    // Uses the own service while the installed WebView is known to work, else another app's service
    private Intent buildFetchIntent() {
        Intent intent = new Intent("com.meizu.suggestion.action.WEB_FETCH_SERVICE");
        String packageName = context.getPackageName();
        // When the installed WebView's version code is at or below the threshold from preferences,
        // the app's own service is used.
        int webViewVersion = AppUtil.getPackageVersionCode(context, "com.google.android.webview");
        final long maxOkVersion = PrefsUtil.getLong("webview_max_ok_version", 424018533);

        if(webViewVersion <= maxOkVersion) {
            Log.i(tag, "queryFetchService use pkg: " + packageName + ", cur="+webViewVersion+"<=" + maxOkVersion);
            intent.setPackage(packageName);
            return intent;
        }

        // Otherwise the first resolved service in another package whose signature matches this
        // app's is chosen. If none qualifies, the intent keeps no package and fetch gives up.
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> services = pm.queryIntentServices(intent, 0);
        String pkg = null;
        for (ResolveInfo res : services) {
            if (res.serviceInfo != null && !packageName.equals(res.serviceInfo.packageName)
                    && pm.checkSignatures(packageName, res.serviceInfo.packageName) == PackageManager.SIGNATURE_MATCH) {
                pkg = res.serviceInfo.packageName;
                break;
            }
        }

        if (pkg != null) intent.setPackage(pkg);
        Log.i(tag, "queryFetchService use pkg: " + pkg + ", cur="+webViewVersion+">" + maxOkVersion + ", services.count="+services.size());
        return intent;
    }

    private void postImmediately(Action1<Integer> onNext) {
        // Moves the work onto the worker scheduler, away from the main thread where
        // ServiceConnection callbacks arrive.
        Observable.just(0).observeOn(WorkerScheduler.WorkHolder.workScheduler).subscribe(onNext);
    }

    private void postDelayed(int delayMillis, Action1<Long> onNext) {
        // Timer on the worker scheduler, used by release to defer unbinding.
        Observable.timer(delayMillis, TimeUnit.MILLISECONDS, WorkerScheduler.WorkHolder.workScheduler).subscribe(onNext);
    }

    /**
     * Reuses a live binding to the same package and starts a new fetch on every call, except while
     * that binding waits for its connection: onServiceConnected then starts the one fetch. If the
     * chosen package changed, the old binding is dropped first.
     */
    @WorkerThread
    public void fetch() {
        Intent intent = buildFetchIntent();
        String usePkg = intent.getPackage();

        if (usePkg == null) {
            Log.e(tag, "fetch NO fetch service!!!");
            return;
        }

        // A binding to a different package is dropped before anything else, so the cases below see
        // only a binding to usePkg or no binding at all.
        if (serviceConnection != null && !usePkg.equals(fetchServicePackage)) {
            Log.i(tag, "fetch UnBind service first: " + fetchServicePackage);
            context.unbindService(serviceConnection);
            serviceConnection = null;
            fetchServicePackage = null;
        }

        if (fetchService != null && usePkg.equals(fetchServicePackage)) {
            fetchWithCallback();
            return;
        }
        // A binding exists but has no service: it is either still connecting or its service
        // disconnected. This call starts nothing, and the next onServiceConnected starts a fetch.
        if (serviceConnection != null) {
            return;
        }

        fetchServicePackage = usePkg;
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(final ComponentName name, final IBinder service) {
                postImmediately(new Action1<Integer>() {
                    @Override
                    public void call(Integer ignored) {
                        // The package check skips callbacks from a connection whose package is no
                        // longer the chosen one, such as after release has cleared
                        // fetchServicePackage.
                        if (Objects.equals(fetchServicePackage, name == null ? null : name.getPackageName())) {
                            fetchService = WebFetchService.Stub.asInterface(service);
                            Log.i(tag, "onServiceConnected. " + fetchServicePackage + ", service=" + fetchService);
                            fetchWithCallback();
                        }
                    }
                });
            }

            @Override
            public void onServiceDisconnected(final ComponentName name) {
                postImmediately(new Action1<Integer>() {
                    @Override
                    public void call(Integer ignored) {
                        if (Objects.equals(fetchServicePackage, name == null ? null : name.getPackageName())) {
                            Log.i(tag, "onServiceDisconnected. " + fetchServicePackage + ". Forget Service: " + fetchService);
                            // Only the binder is forgotten. serviceConnection stays, so fetch
                            // waits for the reconnect instead of binding again.
                            fetchService = null;
                        }
                    }
                });
            }
        };
        // BIND_AUTO_CREATE makes the system start the service if needed. The fetch itself begins
        // in onServiceConnected.
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public String getUrl() {
        return url;
    }

    /**
     * Clears the fields at once so that a later fetch binds afresh, while the captured connection
     * is unbound ten seconds later. Without a binding it only logs.
     */
    public void release() {
        Log.i(tag, "release");
        if (serviceConnection != null) {
            final ServiceConnection sc = this.serviceConnection;
            serviceConnection = null;
            fetchService = null;
            fetchServicePackage = null;

            postDelayed(10_000, new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    context.unbindService(sc);
                }
            });
        }
    }
}
