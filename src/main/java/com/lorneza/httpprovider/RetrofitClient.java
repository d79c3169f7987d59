/*
 * Builds a Retrofit instance for each Host over two shared OkHttp clients. Hosts flagged signed
 * use a client whose interceptor adds a timestamp and an MD5 signature header, and the rest use a
 * client that adds only common headers. Both clients are built lazily once and then reused, so the
 * provider's customization applies only if it is set before the first build, while the Device-Id
 * and appId headers read the provider on each request. The signature hashes a fixed key, text
 * taken from the body or the URL, and the timestamp; which text is used depends on the method and
 * the body type.
 */
package com.lorneza.httpprovider;

import android.text.TextUtils;

import com.nortevio.logutil.LogUtil;
import com.nortevio.retrofit2.RetrofitBuilder;
import com.lorneza.app.stock.protobuf.quote.Service;
import com.lorneza.httpprovider.PeriodTypeAdapter;
import com.lorneza.httpprovider.Host;
import com.lorneza.httpprovider.HostUrls;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.protobuf.ProtoConverterFactory;

/**
 * 网络客户端
 */
@NBSInstrumented
public class RetrofitClient {
    /**
     * Set through NetworkConfig.setClientProvider; while it is null, clients get the default build
     * and requests get no Device-Id or appId headers.
     */
    public static NetworkConfig.ClientProvider clientProvider;
    private static OkHttpClient defaultClient;
    private static OkHttpClient signedClient;

    /**
     * The given interceptor is added as an application interceptor. With a provider set, its
     * customizeBuilder must produce the client from this builder; otherwise the instrumented
     * default build is used.
     */
    private static OkHttpClient buildClient(Interceptor interceptor) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 超时设置（秒）
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(20, TimeUnit.SECONDS);
        builder.addInterceptor(interceptor);
        if (clientProvider != null) {
            return clientProvider.customizeBuilder(builder);
        } else {
            return builder instanceof OkHttpClient.Builder ? NBSOkHttp3Instrumentation.builderInit((OkHttpClient.Builder)builder) : builder.build();
        }
    }

    public static Retrofit createRetrofit(Host host) {
        // A fresh Gson is made on each call, with the PeriodType adapter. Retrofit asks converter
        // factories in order, so protobuf message types go to the proto converter and every other
        // type falls through to Gson.
        Gson gson = (new GsonBuilder()).registerTypeAdapter(Service.PeriodType.class, new PeriodTypeAdapter()).create();
        RetrofitBuilder rxBuilder = new RetrofitBuilder();
        rxBuilder.addConverterFactory(ProtoConverterFactory.create());
        rxBuilder.addConverterFactory(GsonConverterFactory.create(gson));
        rxBuilder.client(selectClient(host));
        rxBuilder.baseUrl(HostUrls.getUrl(host));
        rxBuilder.debug(LogUtil.isDebug());
        return rxBuilder.build();
    }

    /**
     * Each kind of client is built on first use and shared by all later Retrofit instances,
     * including those that ApiFactory rebuilds after clear.
     */
    private static OkHttpClient selectClient(Host host) {
        OkHttpClient client;
        if (host.signed) {
            if (signedClient == null) {
                signedClient = buildClient(new SignInterceptor());
            }

            client = signedClient;
        } else {
            if (defaultClient == null) {
                defaultClient = buildClient(new HeaderInterceptor());
            }

            client = defaultClient;
        }

        return client;
    }

    @NBSInstrumented
    private static class SignInterceptor implements Interceptor {

        /**
         * Reads a body by writing it into a Buffer and decoding it as UTF-8; a null body gives an
         * empty string.
         */
        public static String bodyToString(RequestBody request) {
            try {
                if (request == null) {
                    return "";
                } else {
                    Buffer buffer = new Buffer();
                    request.writeTo(buffer);
                    return buffer.readUtf8();
                }
            } catch (IOException e) {
                return "did not work";
            }
        }

        /**
         * Used for GET, DELETE and empty-body requests and for multipart bodies. Form text is used
         * when it is non-empty, and otherwise the query after the first '?' of the URL. With
         * neither, the hash covers only the key and the timestamp.
         */
        private static String sign(String timeStamp, String formParameters, String urlContent) {
            String key = "SIGN_SECRET_PLACEHOLDER";
            StringBuilder stringBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(formParameters)) {
                stringBuilder.append(joinSortedValues(formParameters));
            } else {
                String[] parts = urlContent.split("[?]");
                if (parts.length > 1) {
                    stringBuilder = joinSortedValues(parts[1]);
                }
            }

            String content = key + stringBuilder.toString() + timeStamp;
            return md5(content);
        }

        /**
         * Gives the lower-case hex MD5 of the string's bytes, two digits per byte. b & 255 turns a
         * negative byte such as -1 into 255, which gives 'ff', and 10 gives 'a', padded to '0a'.
         * Empty input returns an empty string without hashing.
         */
        public static String md5(String string) {
            if(TextUtils.isEmpty(string)) {
                return "";
            }
            MessageDigest md5;
            try {
                md5 = MessageDigest.getInstance("MD5");
                byte[] bytes = md5.digest(string.getBytes());
                String result = "";

                for(byte b : bytes) {
                    String temp = Integer.toHexString(b & 255);
                    if(temp.length() == 1) {
                        temp = "0" + temp;
                    }
                    result += temp;
                }

                return result;
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                return "";
            }
        }

        /**
         * Splits 'name=value' pairs on '&', sorts the whole pairs as strings and concatenates only
         * the values, still URL-encoded: 'market=sh&inst=600000' sorts with inst first and yields
         * '600000sh'. A pair with no '=' or with an empty value adds nothing.
         */
        private static StringBuilder joinSortedValues(String formParameters) {
            StringBuilder stringBuilder = new StringBuilder();
            String[] entry = formParameters.split("[&]");
            List entries = new ArrayList(Arrays.asList(entry));
            Collections.sort(entries, new Comparator<String>() {
                public int compare(String lhs, String rhs) {
                    return lhs.compareTo(rhs);
                }
            });

            for(int i = 0; i < entries.size(); ++i) {
                String[] keyValuePair = ((String)entries.get(i)).split("[=]");
                if(keyValuePair.length > 1) {
                    stringBuilder.append(keyValuePair[1]);
                }
            }

            return stringBuilder;
        }

        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            // One millisecond timestamp goes both into the hash and into the timestamp header.
            String timeStamp = String.valueOf(System.currentTimeMillis());
            HttpUrl.Builder urlBuilder = request.url().newBuilder();
            Request.Builder builder = request.newBuilder();
            RequestBody body = chain.request().body();
            String result = bodyToString(body);
            String signature = "";
            // GET, DELETE and empty bodies are signed from the URL's query values. A non-empty
            // body that is neither the exact JSON type, multipart nor form is sent unchanged with
            // an empty signature.
            if (!request.method().equalsIgnoreCase("GET") && !request.method().equalsIgnoreCase("DELETE") && !TextUtils.isEmpty(result)) {
                if (body != null && !TextUtils.isEmpty(result)) {
                    MultipartBody multipartBody;
                    // Matches the exact media type that Retrofit's Gson converter sets. The JSON
                    // is parsed and re-serialized, and the same text is both hashed with the key
                    // and timestamp and sent as the new body. If parsing fails, the original text
                    // is sent and the signature stays empty.
                    if (body.contentType().toString().equals("application/json; charset=UTF-8")) {
                        try {
                            JSONObject json = new JSONObject(result);
                            result = NBSJSONObjectInstrumentation.toString(json);
                            signature = md5("SIGN_SECRET_PLACEHOLDER" + result + timeStamp);
                        } catch (JSONException e) {
                            LogUtil.logException(e);
                        }

                        builder.method(request.method(), RequestBody.create(body.contentType(), result));
                    } else if(body instanceof MultipartBody) {
                        // Multipart parts are copied into a new body of type FORM, and the
                        // signature covers only the key and the timestamp.
                        multipartBody = (MultipartBody) body;
                        MultipartBody.Builder formBody = new MultipartBody.Builder();
                        formBody.setType(MultipartBody.FORM);

                        for(int param = 0; param < multipartBody.size(); ++param) {
                            formBody.addPart(multipartBody.part(param));
                        }

                        builder.method(request.method(), formBody.build());
                        signature = sign(timeStamp, "", "");
                    } else if(body instanceof FormBody) {
                        FormBody form = (FormBody) body;
                        List names = new ArrayList();
                        Map parameters = new HashMap();

                        // Values are joined in sorted-name order and URL-decoded before hashing:
                        // the fields token=t1 and symbol=600000 hash the key, then '600000t1',
                        // then the timestamp.
                        for(int index = 0; index < form.size(); ++index) {
                            parameters.put(form.encodedName(index), form.encodedValue(index));
                            names.add(form.encodedName(index));
                        }

                        Collections.sort(names, new Comparator<String>() {
                            public int compare(String lhs, String rhs) {
                                return lhs.compareTo(rhs);
                            }
                        });
                        StringBuilder values = new StringBuilder();

                        for(int index = 0; index < names.size(); ++index) {
                            values.append((String)parameters.get(((String)names.get(index)).trim()));
                        }

                        String formSignature = md5("SIGN_SECRET_PLACEHOLDER" + URLDecoder.decode(values.toString()) + timeStamp);
                        FormBody.Builder emptyForm = new FormBody.Builder();
                        String newBody = result + (result.length() > 0?"&":"") + bodyToString(emptyForm.build());
                        builder.method(request.method(), RequestBody.create(body.contentType(), newBody));
                        signature = formSignature;
                    }
                }
            } else {
                signature = sign(timeStamp, "", urlBuilder.toString());
            }

            builder.url(urlBuilder.build());
            // header() replaces any earlier value under the same name.
            builder.header("timestamp", timeStamp);
            builder.header("signature", signature);
            builder.header("clienttype", "android");
            builder.header("Accept-Language", "zh-CN");
            // Device-Id and appId are added only when a provider is set, and they are read from it
            // on every request.
            if (clientProvider != null) {
                builder.header("Device-Id", clientProvider.getDeviceId());
            }
            builder.header("agent", "api");
            builder.header("channel", "sinagp");
            if (clientProvider != null) {
                builder.header("appId", clientProvider.getAppId());
            }
            builder.header("serverId", "5000");
            return chain.proceed(builder.build());
        }
    }

    /**
     * Adds the same common headers as the signed client, without timestamp, signature, appId or
     * serverId.
     */
    private static class HeaderInterceptor implements Interceptor {

        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl.Builder urlBuilder = request.url().newBuilder();
            Request.Builder builder = request.newBuilder().url(urlBuilder.build());
            builder.header("clienttype", "android");
            builder.header("Accept-Language", "zh-CN");
            if (clientProvider != null) {
                builder.header("Device-Id", RetrofitClient.clientProvider.getDeviceId());
            }

            builder.header("agent", "api");
            builder.header("channel", "sinagp");
            return chain.proceed(builder.build());
        }
    }
}
