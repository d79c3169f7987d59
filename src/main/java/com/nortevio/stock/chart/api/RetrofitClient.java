/*
 * Builds and caches the Retrofit services the chart code calls. They all share one lazily created
 * OkHttpClient and a Gson set up to parse Boolean and DateTime values leniently. Every request
 * passes through an interceptor that adds a client-type header and a sign header, which is an MD5
 * hex digest of the request's URL and body parameters. The debug flag chooses between the
 * development and production base URLs when a service getter first runs, and it is also handed to
 * the builder.
 */
package com.nortevio.stock.chart.api;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.nortevio.retrofit2.RetrofitBuilder;
import com.nortevio.stock.chart.api.adapter.BooleanAdapter;
import com.nortevio.stock.chart.api.adapter.DateTimeDeserializer;
import com.lorneza.httpprovider.HostUrls;
import com.google.common.base.Joiner;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.sina.ggt.httpprovider.RetrofitFactory;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import okio.BufferedSink;
import okio.Okio;

import org.joda.time.DateTime;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    /**
     * Declared volatile so the double-checked locking in getOkHttpClient sees a fully built
     * client.
     */
    private static volatile OkHttpClient okHttpClient;
    /**
     * Read when each service is first created, both to choose its URL table and to pass to
     * RetrofitBuilder.
     */
    private static boolean debugMode = false;
    /**
     * Cached after the first getBillService call and reused from then on.
     */
    private static BillService billService;
    private static StockService stockService;
    public static Gson gson;
    static {
        // One adapter is registered for both Boolean and primitive boolean, so wrapper and
        // primitive fields accept numbers and strings alike.
        BooleanAdapter booleanAdapter = new BooleanAdapter();
        gson = new GsonBuilder()
                .registerTypeAdapter(DateTime.class, new DateTimeDeserializer())
                .registerTypeAdapter(Boolean.class, booleanAdapter)
                .registerTypeAdapter(Boolean.TYPE, booleanAdapter)
                .create();
    }

    private static Interceptor createSignInterceptor() {
        return new Interceptor() {
            private Headers addParams(Request request) {
                Headers headers = request.headers();
                // When the request has no headers object, the headers are returned unchanged and
                // no sign is added.
                if (headers != null) {
                    Headers.Builder builder = headers.newBuilder();
                    builder.add("clienttype", "android");
                    String sign = buildSign(request);
                    // buildSign returns null when anything throws, and in that case the request is
                    // sent without a sign header.
                    if (!TextUtils.isEmpty(sign)) {
                        builder.add("sign", sign);
                    }
                    return builder.build();
                }
                return headers;
            }

            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                Headers newHeaders = addParams(request);
                // The request's headers are replaced with the augmented set, which keeps every
                // original header and adds the new ones.
                Request.Builder requestBuilder = request.newBuilder().headers(newHeaders);
                return chain.proceed(requestBuilder.build());
            }
        };
    }

    private static void putQueryParams(LinkedHashMap<String, Object> params, String query) {
        if(TextUtils.isEmpty(query))return;
        // A placeholder host lets Uri split a bare query string. getQueryParameter returns the
        // first value of a repeated name, so "a=1&a=2" stores "1", and a name with no value stores
        // "".
        Uri uri = Uri.parse("http://127.0.0.1?" + query);
        for (String qname : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(qname);
            if (TextUtils.isEmpty(value)) {
                value = "";
            }
            // Body parameters are added after URL parameters. A name already present is
            // overwritten but keeps its first insertion position in the LinkedHashMap.
            params.put(qname, value);
        }
    }

    private static Retrofit createRetrofit(String baseUrl, Gson gson) {
        GsonConverterFactory factory;
        // With a null Gson the converter falls back to Gson's default settings, losing the custom
        // adapters.
        if(gson != null) {
            factory = GsonConverterFactory.create(gson);
        }else {
            factory = GsonConverterFactory.create();
        }
        RetrofitBuilder builder = new RetrofitBuilder();
        builder.baseUrl(baseUrl);
        builder.debug(debugMode);
        builder.connectTimeout(30);
        builder.readTimeout(30);
        builder.addConverterFactory(factory);
        // Every service shares this single client, so all of them get the sign interceptor.
        builder.client(getOkHttpClient());
        return builder.build();
    }

    private static OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            synchronized (RetrofitClient.class) {
                if (okHttpClient == null) {
                    // 日志显示级别
                    okhttp3.logging.HttpLoggingInterceptor.Level level = okhttp3.logging.HttpLoggingInterceptor.Level.NONE;
                    //新建log拦截器
                    okhttp3.logging.HttpLoggingInterceptor loggingInterceptor = new okhttp3.logging.HttpLoggingInterceptor(message -> Log.d("okhttp", message));
                    loggingInterceptor.setLevel(level);

                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.connectTimeout(30, TimeUnit.SECONDS);
                    builder.readTimeout(30, TimeUnit.SECONDS);
                    // 设置sign拦截器
                    builder.addInterceptor(createSignInterceptor());
                    builder.addInterceptor(loggingInterceptor);
                    okHttpClient = RetrofitFactory.build(builder);
                }
            }
        }
        return okHttpClient;
    }

    private static String requestBodyToString(RequestBody requestBody) throws IOException {
        // The body is written into an in-memory sink and read back as UTF-8 text.
        BufferedSink sink = Okio.buffer(Okio.sink(new ByteArrayOutputStream()));
        requestBody.writeTo(sink);
        String bodyString = sink.buffer().readString(Charset.forName("utf-8"));
        sink.close();
        return bodyString;
    }

    private static String buildSign(Request request) {
        try {
            HttpUrl httpUrl = request.url();
            if (null == httpUrl) return null;
            String query = httpUrl.query();
            LinkedHashMap<String, Object> allParams = new LinkedHashMap<>();
            // Example: the query "b=2&a=1" gives the JSON {"b":"2","a":"1"} and the keys "b,a".
            // Every value is a string, so each one is quoted.
            if (!TextUtils.isEmpty(query)) {
                putQueryParams(allParams, query);
            }
            RequestBody requestBody = request.body();
            if (requestBody != null) {
                String queryString = requestBodyToString(requestBody);
                if (!TextUtils.isEmpty(queryString)) {
                    // The body text is parsed with the same query-string rules as the URL.
                    putQueryParams(allParams, queryString);
                }
            }
            // With no parameters at all, the signed input is "{}" followed by the fixed suffix.
            String jsonString = "{}";
            String keysString = "";
            if (!allParams.isEmpty()) {
                Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                jsonString = NBSGsonInstrumentation.toJson(gson,allParams);
                keysString = Joiner.on(",").join(allParams.keySet());
            }
            return md5(jsonString + keysString + "YOUR_SIGN_SECRET");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static BillService getBillService() {
        // The base URL is looked up only on this first creation, and later calls return the cached
        // instance.
        if (null != billService) return billService;
        return billService = createRetrofit(ServiceUrls.getBaseUrl(debugMode, BillService.class.getSimpleName()),
            gson).create(BillService.class);
    }


    public static StockService getStockService() {
        if (null != stockService) return stockService;
        return stockService = createRetrofit(ServiceUrls.getBaseUrl(debugMode, StockService.class.getSimpleName()),
                gson).create(StockService.class);
    }

    public static String md5(String string) {
        // Empty input gives "" without hashing.
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // String.getBytes() uses the platform default charset.
            byte[] bytes = md5.digest(string.getBytes());
            String result = "";
            for (byte b : bytes) {
                // Masking maps each signed byte into 0..255, so byte -1 becomes "ff" and byte 10
                // becomes "a", padded to "0a". The result is always 32 lowercase hex characters.
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result += temp;
            }
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Also sets HostUrls.debug. Call this before the first service getter, because services and
     * base URLs are cached.
     */
    public static void setDebugMode(boolean debug) {
        RetrofitClient.debugMode = debug;
        HostUrls.debug = debug;
    }

}
