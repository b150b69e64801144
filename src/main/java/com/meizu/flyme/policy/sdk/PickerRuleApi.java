package com.meizu.flyme.policy.sdk;

import android.content.Context;

import com.meizu.suggestion.bean.MzPickUrlRuleBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;
import rx.Observable;

/** Downloads a pack of picker URL rules, in the shape of raw pick_url_rules, from the pack's URL. */
public class PickerRuleApi {
    interface Service {
        @GET
        Call<List<MzPickUrlRuleBean>> rules(@Url String url);
    }

    public static Observable<List<MzPickUrlRuleBean>> download(Context context, final String url) {
        return RuleApiClient.request(Service.class, service -> service.rules(url));
    }
}
