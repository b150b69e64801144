/*
 * Offers a price comparison for shopping pages. A page-URL event whose URL matches one of the
 * cached product regexes starts a rule-server query. If the answer names a product with a deeplink
 * or a URL, it is shown and tied to that page's activity component. The pending subscription, the
 * queried url and the component are shared across events. reset clears all three when another page
 * comes up, when another activity comes up or when game mode turns on.
 */
package com.meizu.flyme.policy.sdk;

import android.content.ComponentName;
import android.text.TextUtils;
import android.util.Log;

import com.meizu.suggestion.BaseTrigger;
import com.meizu.suggestion.bean.ActivityEvent;
import com.meizu.suggestion.bean.ParityShoppingBean;
import com.meizu.suggestion.util.WorkerScheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Subscription;

/**
 * Price comparison: a page URL (type 21) that a product rule matches is sent to the rule server,
 * whose answer names the product elsewhere; the ball offers it until another activity comes up.
 * Product rules: the JSON array of URL regexes that ProductRuleUpdater keeps in "product_rules".
 */
public class ParityShoppingTrigger extends BaseTrigger {
    private static final String TAG = "ParityShoppingTrigger";
    /**
     * Used when "product_rules" isn't stored. The backslashes are escaped twice, once for Java and
     * once for JSON: \\\\. in source becomes \\. in the string, and JSON parsing turns that into
     * \. for the regex, a literal dot.
     */
    private static final String DEFAULT_RULES = "[\"^https?://item(\\\\.m)?\\\\.jd\\\\.com/(product/)?\\\\d+\\\\.html\","
            + "\"^https?://(item\\\\.taobao|detail\\\\.tmall)\\\\.com/item\\\\.htm\\\\?(.*&)?id=\\\\d+\"]";

    interface Service {
        @GET("rules/parity_shopping")
        Call<ParityShoppingBean> query(@Query("url") String url);
    }

    /**
     * Non-null only while a query is in flight; the answer and error handlers set it back to null.
     */
    private Subscription subscription;
    private ComponentName component;
    private String url;
    /**
     * The JSON text that rules was compiled from; rules are recompiled only when the stored text
     * differs from it.
     */
    private String rulesJson;
    private List<Pattern> rules;

    @Override
    public String toString() {
        return TAG;
    }

    @Override
    protected void onCreate() {
        // 64 game mode | 65536 activity | 262144 page URL
        registerEvents(64 | 65536 | 262144, null);
    }

    @Override
    protected void onEvent(int event, Object data) {
        switch (event) {
            case 262144:
                ActivityEvent page = (ActivityEvent) data;
                // The same page comes again once its intent is found.
                if (page.url.equals(url) && (subscription != null || isShowing())) {
                    // Without this return, a repeat of the URL would reset and throw away the
                    // query or offer just made for it.
                    return;
                }
                // The reset comes before the product check, so a page that isn't a product page
                // still clears any offer shown earlier.
                reset();
                if (isProductPage(page.url)) {
                    query(page);
                }
                break;
            case 65536:
                // component stays null until a product is shown, so before then any activity event
                // resets and cancels a pending query.
                if (!((ActivityEvent) data).component.equals(component)) {
                    reset();
                }
                break;
            case 64:
                // Only true (game mode on) resets; false or null leaves the offer as it is.
                if (Boolean.TRUE.equals(data)) {
                    reset();
                }
                break;
            default:
        }
    }

    private void reset() {
        // Unsubscribing drops a pending answer, so a product for an old page can't be shown after
        // reset.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        if (isShowing()) {
            dismiss();
        }
        component = null;
        url = null;
    }

    private boolean isProductPage(String pageUrl) {
        String json = PrefsUtil.getString("product_rules", DEFAULT_RULES);
        if (!json.equals(rulesJson)) {
            List<Pattern> patterns = new ArrayList<>();
            try {
                for (String regex : JsonHolder.PARSER.fromJson(json, String[].class)) {
                    patterns.add(Pattern.compile(regex));
                }
            } catch (Exception e) {
                Log.e(TAG, "product_rules: " + e.getMessage());
            }
            rulesJson = json;
            rules = patterns;
        }
        for (Pattern pattern : rules) {
            if (pattern.matcher(pageUrl).find()) {
                return true;
            }
        }
        return false;
    }

    private void query(final ActivityEvent page) {
        // url is set before the request starts, so a repeat event for the same page is ignored
        // while subscription is pending.
        url = page.url;
        subscription = RuleApiClient.request(Service.class, service -> service.query(page.url))
                .subscribeOn(WorkerScheduler.IoHolder.ioScheduler)
                .observeOn(WorkerScheduler.WorkHolder.workScheduler)
                .subscribe(bean -> {
                    // Cleared first, so a later event for this URL re-queries only when nothing
                    // ended up shown.
                    subscription = null;
                    ParityShoppingBean.ValueDTO.ProductDTO product = bean != null && bean.value != null ? bean.value.product : null;
                    Log.i(TAG, "product of " + page.url + ": " + (product != null ? product.p_name : null));
                    // A product needs a name plus at least one of deeplink or url, since the
                    // holder opens one or the other.
                    if (product != null && !TextUtils.isEmpty(product.p_name)
                            && (!TextUtils.isEmpty(product.deeplink) || !TextUtils.isEmpty(product.url))) {
                        component = page.component;
                        show(product, -1L);
                    }
                }, throwable -> {
                    subscription = null;
                    Log.e(TAG, "query failed: " + throwable.getMessage());
                });
    }
}
