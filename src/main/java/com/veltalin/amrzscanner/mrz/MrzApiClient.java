package com.veltalin.amrzscanner.mrz;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.Credentials;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Singleton built around one shared OkHttp builder and one shared Retrofit builder. Each
 * getService call clears the previous call's interceptors and sets a new client.
 */
public final class MrzApiClient
{
    public static final MrzApiClient instance;
    private static final OkHttpClient.Builder okHttpBuilder;
    private static final Gson gson;
    private static final Retrofit.Builder retrofitBuilder;
    
    private MrzApiClient() {
    }
    
    /**
     * With a null or empty token, no interceptors are added, so no earlier credentials are sent.
     */
    private final MrzService createService(final String authToken) {
        MrzApiClient.okHttpBuilder.interceptors().clear();
        if (!TextUtils.isEmpty(authToken)) {
            final HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            if (!MrzApiClient.okHttpBuilder.interceptors().contains(loggingInterceptor)) {
                MrzApiClient.okHttpBuilder.addInterceptor(loggingInterceptor);
            }
            final AuthInterceptor authInterceptor = new AuthInterceptor(authToken);
            if (!MrzApiClient.okHttpBuilder.interceptors().contains(authInterceptor)) {
                MrzApiClient.okHttpBuilder.addInterceptor(authInterceptor);
            }
        }
        MrzApiClient.retrofitBuilder.client(MrzApiClient.okHttpBuilder.build());
        // Builds a new Retrofit instance and service proxy on every call.
        return MrzApiClient.retrofitBuilder.build().create(MrzService.class);
    }
    
    public final MrzService getService(final String username, final String password) {
        // Placeholder base URL; every request passes its full URL as an encoded path
        MrzApiClient.retrofitBuilder.baseUrl("https://www.google.com/");
        String authToken = null;
        // Both values must be non-empty; otherwise the token stays null and no credential is
        // attached.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            // Produces "Basic " plus base64 of "username:password". For example, "a" and "b" give
            // "Basic YTpi".
            authToken = Credentials.basic(username, password);
        }
        return this.createService(authToken);
    }
    
    static {
        instance = new MrzApiClient();
        okHttpBuilder = new OkHttpClient.Builder();
        final GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setLenient();
        gson = gsonBuilder.create();
        final Retrofit.Builder builder = new Retrofit.Builder();
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        builder.addConverterFactory(GsonConverterFactory.create(MrzApiClient.gson));
        retrofitBuilder = builder;
    }
}
