/*
 * Rewrites each outgoing OkHttp request so that it may only be answered from the HTTP cache while
 * the device reports no usable network. Online requests pass through untouched, so caching
 * behaviour is decided per call and not once per client.
 */
package com.meizu.flyme.policy.sdk;

import android.content.Context;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CacheInterceptor implements Interceptor {
    /**
     * Used only to check connectivity on every intercepted request.
     */
    Context context;

    public CacheInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Only without an available network is the request rebuilt with "only-if-cached". Otherwise
        // it goes out unchanged.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            request = request.newBuilder()
                    .removeHeader("Pragma")
                    .header("Cache-Control", "public, only-if-cached")
                    .build();
        }
        return chain.proceed(request);
    }
}
