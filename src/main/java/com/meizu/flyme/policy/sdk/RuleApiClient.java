package com.meizu.flyme.policy.sdk;

import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import rx.Observable;
import rx.functions.Func1;

/**
 * Retrofit client of the rule server. Its base URL is the setting {@code rule_server_url}, by
 * default the rule server on this machine (stubs/rulesserver). Bodies are JSON read by the shared
 * Gson, unzipped first by ZipResponseConverter when the server sends application/zip.
 */
final class RuleApiClient {
    static final String KEY_BASE_URL = "rule_server_url";
    static final String DEFAULT_BASE_URL = "http://127.0.0.1:8765/";

    private static final OkHttpClient client = new OkHttpClient();

    private static final Converter.Factory jsonConverters = new Converter.Factory() {
        @Override
        @SuppressWarnings("unchecked")
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            final TypeAdapter<Object> adapter = (TypeAdapter<Object>) JsonHolder.PARSER.getAdapter(TypeToken.get(type));
            return new ZipResponseConverter<>(type, new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody body) throws IOException {
                    try {
                        return adapter.fromJson(body.charStream());
                    } finally {
                        body.close();
                    }
                }
            });
        }
    };

    private RuleApiClient() {
    }

    /**
     * Makes the call when subscribed, on the subscribing thread. A failed connection or an HTTP
     * error ends in onError.
     */
    static <S, T> Observable<T> request(final Class<S> service, final Func1<S, Call<T>> call) {
        return Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(PrefsUtil.getString(KEY_BASE_URL, DEFAULT_BASE_URL))
                        .client(client)
                        .addConverterFactory(jsonConverters)
                        .build();
                Response<T> response = call.call(retrofit.create(service)).execute();
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " " + response.raw().request().url());
                }
                return response.body();
            }
        });
    }
}
