package com.nortevio.stock.chart.api;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.nortevio.retrofit2.RetrofitBuilder;
import com.nortevio.stock.chart.api.adapter.BooleanAdapter;
import com.nortevio.stock.chart.api.adapter.DateTimeDeserializer;
import com.lorneza.httpprovider.config.HttpConfig;
import com.google.common.base.Joiner;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.sina.ggt.httpprovider.RetrofitFactory;

import g.b0;
import g.c0;
import g.d0;
import g.t;
import g.u;
import g.v;
import g.y;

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
     * Volatile so the double-checked lazy init in getOkHttpClient publishes a fully built client.
     */
    private static volatile y okHttpClient;
    private static boolean debugMode = false;
    private static BillService billService;
    private static StockService stockService;
    public static Gson gson;
    static {
        BooleanAdapter booleanAdapter = new BooleanAdapter();
        gson = new GsonBuilder()
                .registerTypeAdapter(DateTime.class, new DateTimeDeserializer())
                .registerTypeAdapter(Boolean.class, booleanAdapter)
                .registerTypeAdapter(Boolean.TYPE, booleanAdapter)
                .create();
    }

    private static v createSignInterceptor() {
        return new v() {
            // Adds clienttype to every request. The sign header is added only when buildSign
            // returns a non-empty value, so a signing failure sends the request unsigned.
            private t addParams(b0 request) {
                t headers = request.d();
                if (headers != null) {
                    t.a builder = headers.g();
                    builder.a("clienttype", "android");
                    String sign = buildSign(request);
                    if (!TextUtils.isEmpty(sign)) {
                        builder.a("sign", sign);
                    }
                    return builder.e();
                }
                return headers;
            }

            @Override
            public d0 intercept(v.a chain) throws IOException {
                b0 request = chain.request();
                t newHeaders = addParams(request);
                b0.a requestBuilder = request.g().headers(newHeaders);
                return chain.b(requestBuilder.build());
            }
        };
    }

    private static void putQueryParams(LinkedHashMap<String, Object> params, String query) {
        if(TextUtils.isEmpty(query))return;
        // The placeholder host only lets Uri split the query. An empty or missing value is stored
        // as "". A repeated name keeps its first position in the map, but a later put replaces its
        // value.
        Uri uri = Uri.parse("http://127.0.0.1?" + query);
        for (String qname : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(qname);
            if (TextUtils.isEmpty(value)) {
                value = "";
            }
            params.put(qname, value);
        }
    }

    private static Retrofit createRetrofit(String baseUrl, Gson gson) {
        GsonConverterFactory factory;
        // A null gson falls back to the default converter without the custom adapters.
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
        builder.client(getOkHttpClient());
        return builder.build();
    }

    private static y getOkHttpClient() {
        if (okHttpClient == null) {
            synchronized (RetrofitClient.class) {
                if (okHttpClient == null) {
                    // 日志显示级别
                    g.i0.a.a_2 level = g.i0.a.a_2.NONE;
                    //新建log拦截器
                    g.i0.a loggingInterceptor = new g.i0.a(message -> Log.d("okhttp", message));
                    loggingInterceptor.c(level);

                    y.b_2 builder = new y.b_2();
                    builder.f(30, TimeUnit.SECONDS);
                    builder.m(30, TimeUnit.SECONDS);
                    // 设置sign拦截器
                    builder.a(createSignInterceptor());
                    builder.a(loggingInterceptor);
                    okHttpClient = RetrofitFactory.build(builder);
                }
            }
        }
        return okHttpClient;
    }

    private static String requestBodyToString(c0 requestBody) throws IOException {
        // Buffers the whole body in memory. Only the text is needed, so the request body itself is
        // left unconsumed.
        BufferedSink sink = Okio.buffer(Okio.sink(new ByteArrayOutputStream()));
        requestBody.writeTo(sink);
        String bodyString = sink.buffer().readString(Charset.forName("utf-8"));
        sink.close();
        return bodyString;
    }

    /**
     * The signature is md5(JSON of params + comma-joined keys + fixed suffix). Query params come
     * first, then body params, in insertion order. For a=1&b=2 the hashed text starts with
     * {"a":"1","b":"2"}a,b. With no params it starts with "{}".
     */
    private static String buildSign(b0 request) {
        try {
            u httpUrl = request.j();
            if (null == httpUrl) return null;
            String query = httpUrl.B();
            LinkedHashMap<String, Object> allParams = new LinkedHashMap<>();
            if (!TextUtils.isEmpty(query)) {
                putQueryParams(allParams, query);
            }
            c0 requestBody = request.a();
            if (requestBody != null) {
                // The body text is parsed as a query string, so only form-style bodies add
                // parameters.
                String queryString = requestBodyToString(requestBody);
                if (!TextUtils.isEmpty(queryString)) {
                    putQueryParams(allParams, queryString);
                }
            }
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

    /**
     * Cached without locking. The base URL is fixed by debugMode at the first call, so a later
     * setDebugMode does not change it.
     */
    public static BillService getBillService() {
        if (null != billService) return billService;
        return billService = createRetrofit(ServiceUrls.getBaseUrl(debugMode, BillService.class.getSimpleName()),
            gson).create(BillService.class);
    }


    public static StockService getStockService() {
        if (null != stockService) return stockService;
        return stockService = createRetrofit(ServiceUrls.getBaseUrl(debugMode, StockService.class.getSimpleName()),
                gson).create(StockService.class);
    }

    /**
     * Returns 32 lowercase hex characters, or "" for empty input. getBytes uses the platform
     * default charset.
     */
    public static String md5(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(string.getBytes());
            String result = "";
            for (byte b : bytes) {
                String temp = Integer.toHexString(b & 0xff);
                // Pads single-digit bytes, e.g. 0x0a gives "0a", not "a".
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
     * Also sets HttpConfig.debug. Call this before the first service getter, because services and
     * base URLs are cached.
     */
    public static void setDebugMode(boolean debug) {
        RetrofitClient.debugMode = debug;
        HttpConfig.debug = debug;
    }

}
