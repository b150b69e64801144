package com.meizu.flyme.policy.sdk;

import com.google.gson.JsonObject;
import com.meizu.suggestion.bean.BaseConfigBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import rx.Observable;

/**
 * Downloads the base config (raw values and string sets) and the rule files whose JSON is kept as
 * it comes, {@code {"code":..,"value":..}}, at rules/&lt;name&gt;.
 */
public class ConfigRuleApi {
    interface Service {
        @GET("rules/base_config")
        Call<BaseConfigBean.Response> baseConfig();

        @GET("rules/{name}")
        Call<JsonObject> rules(@Path("name") String name);
    }

    public static Observable<BaseConfigBean.Response> requestBaseConfig() {
        return RuleApiClient.request(Service.class, Service::baseConfig);
    }

    public static Observable<JsonObject> requestRules(final String name) {
        return RuleApiClient.request(Service.class, service -> service.rules(name));
    }
}
