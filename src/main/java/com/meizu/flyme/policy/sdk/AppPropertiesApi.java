/*
 * Declares the Retrofit service for GET rules/app_properties. fetch builds its Observable through
 * RuleApiClient and does not use the context it is passed.
 */
package com.meizu.flyme.policy.sdk;

import android.content.Context;

import com.meizu.suggestion.bean.AppPropertiesBean;

import retrofit2.Call;
import retrofit2.http.GET;
import rx.Observable;

/** Downloads the per-app property flags. */
public class AppPropertiesApi {
    interface Service {
        @GET("rules/app_properties")
        Call<AppPropertiesBean.Response> properties();
    }

    public static Observable<AppPropertiesBean.Response> fetch(Context context) {
        return RuleApiClient.request(Service.class, Service::properties);
    }
}
