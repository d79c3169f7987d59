/*
 * Collects settings through chained setters. Nothing takes effect until build, and because the
 * fields are kept, build can be called again to make another Retrofit from the same settings.
 */
package com.nortevio.retrofit2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import rx.schedulers.Schedulers;

/**
 * Builds a Retrofit with RxJava (1) call adapters; a call runs on the io scheduler, as the callers that
 * only observe on the main thread expect. Timeouts are in seconds and apply on top of the
 * given client; debug adds body logging.
 */
public class RetrofitBuilder {

    private String baseUrl;
    private OkHttpClient client;
    private boolean debug;
    private int connectTimeout;
    private int readTimeout;
    private final List<Converter.Factory> converterFactories = new ArrayList<>();

    public RetrofitBuilder baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public RetrofitBuilder client(OkHttpClient client) {
        this.client = client;
        return this;
    }

    public RetrofitBuilder debug(boolean debug) {
        this.debug = debug;
        return this;
    }

    /**
     * Sets the same flag as debug, so whichever of the two is called last wins.
     */
    public RetrofitBuilder setLogEnabled(boolean logEnabled) {
        return debug(logEnabled);
    }

    public RetrofitBuilder connectTimeout(int seconds) {
        this.connectTimeout = seconds;
        return this;
    }

    public RetrofitBuilder readTimeout(int seconds) {
        this.readTimeout = seconds;
        return this;
    }

    public RetrofitBuilder addConverterFactory(Converter.Factory factory) {
        converterFactories.add(factory);
        return this;
    }

    public Retrofit build() {
        // newBuilder starts from the given client's settings and interceptors without changing
        // that client.
        OkHttpClient.Builder clientBuilder = client != null ? client.newBuilder() : new OkHttpClient.Builder();
        // Zero, the default, leaves the client's own timeout in place, and so does a negative
        // value.
        if (connectTimeout > 0) {
            clientBuilder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
        }
        if (readTimeout > 0) {
            clientBuilder.readTimeout(readTimeout, TimeUnit.SECONDS);
        }
        // The logging interceptor goes after any interceptors the given client already had.
        if (debug) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            clientBuilder.addInterceptor(logging);
        }
        // baseUrl must be set before build; Retrofit rejects a null one.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(clientBuilder.build())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()));
        // Converters are registered in the order they were added, and Retrofit tries them in that
        // order.
        for (Converter.Factory factory : converterFactories) {
            builder.addConverterFactory(factory);
        }
        return builder.build();
    }
}
