/*
 * Keeps one ApiService and rebuilds it, with a fresh OkHttp client, whenever AppCache's base URL
 * differs from the one it was last built with. Both methods are synchronized, so concurrent
 * callers share one instance and one rebuild.
 */
package com.lorraren.kxsuper.http;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.lorraren.cmylib.AppCache;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the ApiService against AppCache's base URL; it is rebuilt when that URL changes.
 */
public class RetrofitFactory {
    private static RetrofitFactory instance;
    private ApiService api;
    private String baseUrl;

    public static synchronized RetrofitFactory getInstance() {
        if (instance == null) {
            instance = new RetrofitFactory();
        }
        return instance;
    }

    public synchronized ApiService API() {
        String url = AppCache.getBaseUrl();
        // Compared on every call, so callers that fetch API() each time pick up a changed base
        // URL.
        if (api == null || !url.equals(baseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            api = new Retrofit.Builder()
                    .baseUrl(url.endsWith("/") ? url : url + "/")
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
            baseUrl = url;
        }
        return api;
    }
}
