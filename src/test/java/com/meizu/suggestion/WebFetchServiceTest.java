/*
 * Runs both web fetchers end to end through the bound web-fetch service, against a page served by
 * a local HTTP server. One host rule stored in preferences drives both: RealUrlFetch gets the part
 * for flag 4, and WebIntentFetcher the part for flag 1. Each fetcher is wrapped in a
 * WebViewFetcherApi that binds the service, which creates a WebView per fetch and evaluates the
 * rule's script in it. Since that WebView executes nothing, the test hands back the script's value
 * or the page's navigation itself. It then reads the results from overridden publish methods.
 */
package com.meizu.suggestion;

import static com.meizu.suggestion.AppTestSupport.field;
import static com.meizu.suggestion.AppTestSupport.started;
import static com.meizu.suggestion.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.LongSparseArray;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.meizu.flyme.policy.sdk.PrefsUtil;
import com.meizu.flyme.policy.sdk.UrlHostRules;
import com.meizu.suggestion.bean.UrlHostPropertiesBean;
import com.meizu.suggestion.fetch.RealUrlFetch;
import com.meizu.suggestion.fetch.WebIntentFetcher;
import com.meizu.suggestion.fetch.WebViewFetcherApi;
import com.meizu.suggestion.webfetch.WebFetchBinder;
import com.meizu.suggestion.webfetch.WebFetchImplService;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/**
 * WebViewFetcherApi binds the web-fetch service by its action; the binder loads the page and runs
 * the script; what the page answers (Robolectric's WebView runs no script, so the test gives the
 * script's value and the page's navigation) reaches RealUrlFetch and WebIntentFetcher.
 */
@RunWith(RobolectricTestRunner.class)
public class WebFetchServiceTest {

    @Test
    public void fetchesThroughTheBoundServiceReachRealUrlFetchAndWebIntentFetcher() throws Exception {
        Application app = started();
        // Port 0 lets the system pick a free port, which the page URL reads back from the server's
        // address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] html = "<a id=real href='https://item.shop.test/42'>item</a><a id=open href='shopapp://item/42'>app</a>"
                .getBytes(StandardCharsets.UTF_8);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, html.length);
            exchange.getResponseBody().write(html);
            exchange.close();
        });
        server.start();
        String page = "http://127.0.0.1:" + server.getAddress().getPort() + "/share/abc";
        // The host's rule as an update stores it: flag 4 real URL by its node, flag 1 app intent by its button.
        PrefsUtil.edit().putString("url_host_properties", "[{\"host\":\"127.0.0.1\",\"flag\":\"0x5\",\"real_url_node\":"
                + "\"'#real'\",\"real_url_allow_reg\":\"https://item\\\\.shop\\\\.test/.*\",\"app_btn\":\"'#open'\"}]")
                .putLong("url_host_properties_update_time", 1).apply();

        // Building the service and registering its binder for this intent makes bindService
        // connect straight to that binder instead of resolving a service.
        Intent action = new Intent("com.meizu.suggestion.action.WEB_FETCH_SERVICE").setPackage(app.getPackageName());
        IBinder binder = Robolectric.buildService(WebFetchImplService.class, action).create().get().onBind(action);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(action,
                new ComponentName(app, WebFetchImplService.class), binder);

        AtomicReference<String> realUrl = new AtomicReference<>();
        WebViewFetcherApi realApi = new WebViewFetcherApi(app, page, "AS_RealUrlFetch", new RealUrlFetch(app, UrlHostRules.getProperties(app, page, 4)) {
            @Override
            public void publishResult(UrlHostPropertiesBean hostProperties, String jsonResult) {
                realUrl.set(jsonResult);
            }
        });
        // The number of bound connections before fetching, so the check below can show that two
        // fetch calls opened only one binding.
        int bound = shadowOf(app).getBoundServiceConnections().size();
        // A second call before the binding connects waits for that binding.
        realApi.fetch();
        realApi.fetch();
        WebView view = scriptedView(binder, null);
        assertEquals(bound + 1, shadowOf(app).getBoundServiceConnections().size());
        // The binder's mFetchers also holds a single entry after both calls, so the second call
        // did not start a fetch of its own.
        assertEquals(1, ((LongSparseArray<?>) field(binder, "mFetchers")).size());
        String js = shadowOf(view).getLastEvaluatedJavascript();
        // The script is called with '0', the host and the rule's real_url_node exactly as stored,
        // quotes included, and is followed by the script's own definition of mz_assistant_main.
        assertTrue(js, js.startsWith("javascript:mz_assistant_main(['0','127.0.0.1','#real']);\n")
                && js.contains("function mz_assistant_main(args)"));
        // The value arrives as a JSON string literal with its quotes; the published result is the
        // bare URL, which also matches the rule's real_url_allow_reg.
        shadowOf(view).getLastEvaluatedJavascriptCallback().onReceiveValue("\"https://item.shop.test/42\"");
        waitFor("the real URL", () -> realUrl.get() != null);
        assertEquals("https://item.shop.test/42", realUrl.get());

        // A browsable VIEW filter for the shopapp scheme makes this added activity the one that
        // resolves the page's app link.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("shopapp");
        ComponentName shopApp = new ComponentName("com.shop.app", "com.shop.app.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(shopApp);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(shopApp, filter);
        AtomicReference<Intent> appIntent = new AtomicReference<>();
        new WebViewFetcherApi(app, page, "AS_WebIntentFetch", new WebIntentFetcher(app, UrlHostRules.getProperties(app, page, 1)) {
            @Override
            public void publishIntent(Intent intent) {
                appIntent.set(intent);
            }
        }).fetch();
        // Passing the first fetch's view makes scriptedView wait for the new fetch's own WebView
        // rather than return the old one.
        WebView appView = scriptedView(binder, view);
        assertTrue(shadowOf(appView).getLastEvaluatedJavascript().startsWith("javascript:mz_assistant_main(['0', '127.0.0.1', '#open']);\n"));
        // The script clicks the button; the page then navigates to the app's link.
        WebResourceRequest link = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse("shopapp://item/42"));
        // The proxy answers every method with the same Uri, which is all the client needs to read
        // the link; the callback is posted to the binder's LOOPER so it runs there rather than on
        // the test thread.
        new Handler((Looper) field(WebFetchBinder.class, "LOOPER")).post(
                () -> shadowOf(appView).getWebViewClient().shouldOverrideUrlLoading(appView, link));
        waitFor("the app intent", () -> appIntent.get() != null);
        assertEquals("com.shop.app", appIntent.get().getPackage());
        assertEquals("shopapp://item/42", appIntent.get().getDataString());
        // A delay of 0 closes the server at once.
        server.stop(0);
    }

    /** The WebView of the binder's new fetch, once the fetch has run its script in it. */
    private static WebView scriptedView(IBinder binder, WebView old) throws Exception {
        // Polls until the newest entry of mFetchers has a WebView that differs from old and has
        // evaluated a script; the one-element array carries that view out of the lambda.
        WebView[] view = new WebView[1];
        waitFor("the script", () -> {
            LongSparseArray<?> fetchers = (LongSparseArray<?>) field(binder, "mFetchers");
            view[0] = fetchers.size() > 0 ? (WebView) field(fetchers.valueAt(fetchers.size() - 1), "webView") : null;
            return view[0] != null && view[0] != old && shadowOf(view[0]).getLastEvaluatedJavascript() != null;
        });
        return view[0];
    }
}
