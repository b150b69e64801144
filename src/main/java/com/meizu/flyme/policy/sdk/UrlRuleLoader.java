/*
 * Fetches the URL-to-app rules over HTTP: RuleApiClient.request gets the Retrofit service
 * interface and the call to make, and returns the response as an Observable.
 */
package com.meizu.flyme.policy.sdk;

import android.content.Context;

import com.meizu.suggestion.bean.UrlToAppRuleBean;

import retrofit2.Call;
import retrofit2.http.GET;
import rx.Observable;

/** Downloads the URL→app rules, in the shape of raw url_app_map_regex. */
public class UrlRuleLoader {
    interface Service {
        /**
         * Relative path, resolved against the client's base URL.
         */
        @GET("rules/url_app_rules")
        Call<UrlToAppRuleBean.Response> rules();
    }

    public static Observable<UrlToAppRuleBean.Response> requestRules(Context context) {
        return RuleApiClient.request(Service.class, Service::rules);
    }
}
