/*
 * Builds the call for the tracking-number rules through RuleApiClient; the context argument is not
 * used.
 */
package com.meizu.flyme.policy.sdk;

import android.content.Context;

import com.meizu.suggestion.bean.ExpressRuleConfigBean;

import retrofit2.Call;
import retrofit2.http.GET;
import rx.Observable;

/** Downloads the tracking-number rules; value[0].config.beans holds what raw express_regex holds. */
public class ExpressRuleApi {
    interface Service {
        /**
         * A relative path, resolved against the base URL of the Retrofit instance that creates the
         * service.
         */
        @GET("rules/express_rules")
        Call<ExpressRuleConfigBean.Response> rules();
    }

    public static Observable<ExpressRuleConfigBean.Response> requestConfig(Context context) {
        return RuleApiClient.request(Service.class, Service::rules);
    }
}
