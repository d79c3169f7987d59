/*
 * Builds Retrofit instances per ServDomainType, each with the same Gson and converter setup and a
 * base URL from DomainUtil. createRetrofit picks the OkHttp client by whether register stored an
 * interceptor for that type. Registered types get a cached per-type client, and the rest share one
 * lazily built client that carries CommonInterceptor. Every client passes through build, which
 * gives them all the connection pool of the first client built. setParameterGetter and register
 * should run before the first createRetrofit for the types they affect, because clients are cached
 * once made.
 */
package com.sina.ggt.httpprovider;

import com.nortevio.domain.ServDomainType;
import com.nortevio.domain.DomainUtil;
import com.nortevio.logutil.LogUtil;
import com.nortevio.retrofit2.RetrofitBuilder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;
import com.sina.ggt.httpprovider.gson.GsonConverterFactory;

import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

@NBSInstrumented
public class RetrofitFactory {
    public static final String NET_CACHE = "netCache";
    /**
     * Two days in seconds: 2 × 24 × 60 × 60 = 172800.
     */
    public static final int MAX_AGE = 2 * 24 * 60 * 60;
    /**
     * Resolves to "netCache:172800".
     */
    public static final String CACHE_CONTROL_OFFLINE = NET_CACHE + ":" + MAX_AGE;
    /**
     * volatile so that the double-checked lock in getCommonOkHttpclient hands the fully built
     * client to other threads.
     */
    private static volatile OkHttpClient okHttpClient;//不是final,单例模式
    /**
     * Filled by register; a type present here gets its own client instead of the shared one.
     */
    private static Map<ServDomainType, Interceptor> interceptorMap = new HashMap<>();
    /**
     * Cache of per-type clients, written only under the class lock in getOkHttpclientBy.
     */
    private static Map<ServDomainType, OkHttpClient> okHttpClientMap = new HashMap<>();
    public static ParameterGetter parameterGetter;
    public static Gson gson;
    public static final String APP_CODE = "com.mt.trader.app";

    /**
     * Set from the first client built and reused for every later one, so all clients draw
     * connections from one pool.
     */
    public static volatile ConnectionPool sharedConnectionPool;

    private RetrofitFactory() {
    }

    /**
     * Synchronized so that two callers cannot both see a null sharedConnectionPool and each set
     * it.
     */
    public synchronized static OkHttpClient build(OkHttpClient.Builder builder){
        if (sharedConnectionPool != null) {
            builder.connectionPool(sharedConnectionPool);
        }
        OkHttpClient client;
        if (!(builder instanceof OkHttpClient.Builder)){
            client = builder.build();
        }else {
            client = NBSOkHttp3Instrumentation.builderInit(builder);
        }
        // The first client's pool becomes the shared one; later calls take the branch above and
        // reuse it.
        if (sharedConnectionPool == null) {
            sharedConnectionPool = client.connectionPool();
        }
        return client;
    }

    /**
     * Built on the first call and kept in the static field; later calls return the same instance.
     */
    public static Gson buildGson() {
        if (gson == null) {
            // Each adapter is registered for both the boxed and primitive forms because
            // registerTypeAdapter matches the exact type. An adapter registered only for Integer
            // would not apply to int fields.
            gson = new GsonBuilder()
                    .registerTypeAdapter(Integer.class, new IntegerDefault0Adapter())
                    .registerTypeAdapter(int.class, new IntegerDefault0Adapter())
                    .registerTypeAdapter(Double.class, new DoubleDefault0Adapter())
                    .registerTypeAdapter(double.class, new DoubleDefault0Adapter())
                    .registerTypeAdapter(Float.class, new FloatDefault0Adapter())
                    .registerTypeAdapter(float.class, new FloatDefault0Adapter())
                    .registerTypeAdapter(Long.class, new LongDefault0Adapter())
                    .registerTypeAdapter(long.class, new LongDefault0Adapter())
                    .create();
        }
        return gson;
    }

    public static Retrofit createRetrofit(ServDomainType serverType) {
        RetrofitBuilder builder = new RetrofitBuilder();
        // Converter factories are added in this order, so the empty-body factory is offered each
        // type before the Gson factory.
        builder.addConverterFactory(new NullOnEmptyConverterFactory());
        builder.addConverterFactory(GsonConverterFactory.create(RetrofitFactory.buildGson()));
        builder.addConverterFactory(ScalarsConverterFactory.create());
        // Chooses the per-type or shared client as described in getOkHttpClient.
        builder.client(getOkHttpClient(serverType));
        builder.baseUrl(DomainUtil.getDomain(serverType));
        builder.setLogEnabled(LogUtil.isLogEnabled());
        return builder.build();
    }

    private static OkHttpClient getCommonOkHttpclient() {
        // Double-checked locking: the unlocked check skips the lock once the client exists, and
        // the second check inside stops two threads that both saw null from building twice.
        if (okHttpClient == null) {
            synchronized (RetrofitFactory.class) {
                if (okHttpClient == null) {
                    HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                        @Override
                        public void log(String message) {
                            LogUtil.log("okhttp", message);
                        }
                    });
                    // Level NONE makes the interceptor log nothing. Raising it sends traffic lines
                    // to LogUtil under the tag okhttp.
                    loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.connectTimeout(30, TimeUnit.SECONDS);
                    builder.readTimeout(20, TimeUnit.SECONDS);
                    // CommonInterceptor gets whatever parameterGetter holds at this moment, so
                    // setParameterGetter must run first. Interceptors run in the order added, so
                    // logging sees the request after this one has handled it.
                    builder.addInterceptor(new CommonInterceptor(parameterGetter));
                    builder.addInterceptor(loggingInterceptor);
                    okHttpClient = build(builder);
                }
            }
        }
        return okHttpClient;
    }

    /**
     * A type gets its own client only if register was called for it before this point; otherwise
     * it falls back to the shared client.
     */
    private static OkHttpClient getOkHttpClient(ServDomainType serverType) {
        if (interceptorMap.containsKey(serverType)) {
            return getOkHttpclientBy(serverType);
        }
        return getCommonOkHttpclient();
    }

    /**
     * Synchronized because okHttpClientMap is a plain HashMap. The first call for a type builds
     * and caches its client, and later calls return it even if register has since replaced that
     * type's interceptor.
     */
    private synchronized static OkHttpClient getOkHttpclientBy(ServDomainType serverType) {
        if (okHttpClientMap.containsKey(serverType)) {
            return okHttpClientMap.get(serverType);
        }

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                LogUtil.log("okhttp", message);
            }
        });
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(20, TimeUnit.SECONDS);
        // The registered interceptor takes the place of CommonInterceptor, so these clients do not
        // carry it.
        builder.addInterceptor(interceptorMap.get(serverType));
        builder.addInterceptor(loggingInterceptor);
        // This local variable shadows the static okHttpClient field, so the shared client is left
        // untouched.
        OkHttpClient okHttpClient = build(builder);
        okHttpClientMap.put(serverType, okHttpClient);
        return okHttpClient;
    }

    /**
     * Only affects types whose client has not been built yet; an already cached client keeps its
     * old interceptor.
     */
    public static void register(ServDomainType key, Interceptor interceptor) {
        interceptorMap.put(key, interceptor);
    }

    public static void setParameterGetter(ParameterGetter getter) {
        parameterGetter = getter;
    }
}
