/*
 * OkHttp interceptor that signs each outgoing request and inspects each response. intercept reads
 * the body and chooses a signing input from the method and body type: the URL query, JSON text,
 * multipart proxy fields or form fields. It rebuilds the body where needed, then adds the
 * timestamp, signature, second sign and device headers. The subclass adds its own headers through
 * processReqBuilder. After the call, handleResp checks the response text and posts a
 * TokenExpireEvent when HttpUtil reports an expired token. The getHeader methods build a similar
 * header map for callers outside the chain.
 */
package com.sina.ggt.httpprovider;

import android.net.Uri;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.sina.ggt.httpprovider.data.event.TokenExpireEvent;
import com.sina.ggt.httpprovider.gson.RequestBodyProxy;
import com.sina.ggt.httpprovider.utils.HttpUtil;
import com.ytx.security.Security;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import okio.Buffer;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses must supply processReqBuilder and may override processRespBody and
 * clearTopWhenExpired. parameterGetter is read on every request for the mac, market, version,
 * device and token values.
 */
@NBSInstrumented
public abstract class BaseInterceptor implements Interceptor {

    protected ParameterGetter parameterGetter;
    public static final String APP_CODE = "com.mt.trader.app";

    public BaseInterceptor(ParameterGetter parameterGetter) {
        this.parameterGetter = parameterGetter;
    }

    /**
     * Called last in intercept, after the base headers are set, so header() calls here replace any
     * base header with the same name.
     */
    protected abstract void processReqBuilder(Request.Builder reqPrams);

    /**
     * Reads the whole body into memory as UTF-8. A null body gives an empty string, and an
     * IOException gives a fixed non-empty message instead of throwing.
     */
    public static String bodyToString(final RequestBody request) {
        try {
            if (request == null) return "";
            final Buffer buffer = new Buffer();
            request.writeTo(buffer);
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }

    private static String getSign(String time, String params, String url) {
        String sign = "";
        if (TextUtils.isEmpty(params)) {
            String[] str = url.split("[?]");
            if (str.length > 1) {
                params = str[1];
                try {
                    params = URLDecoder.decode(params, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                params = "";
            }
        }
        sign = getSignature(time, params);
        return sign;
    }

    /**
     * Every signature in this class comes from here, passing params first and time second to
     * generateSign.
     */
    @NotNull
    private static String getSignature(String time, String params) {
        String sign;
        sign = Security.INSTANCE.generateSign(params, time);
        return sign;
    }

    /**
     * Returns null when req.url() is null or when anything throws.
     */
    public HashMap<String, String> getHeader(Request req) {
        // Takes the full URL and the body text from HttpUtil, then delegates to the two-argument
        // getHeader, which takes its own timestamp.
        try {
            String[] params = new String[2];
            if (req.url() == null) {
                return null;
            }
            params[0] = req.url().toString();
            String postBodyString = null;
            RequestBody requestBody = req.body();
            if (requestBody != null) {
                postBodyString = HttpUtil.getRequestBodyData(requestBody);
            }
            return getHeader(params[0], postBodyString);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request originalReq = chain.request();
        // One timestamp per call feeds both the signature and the timestamp header.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        HttpUrl.Builder builder = originalReq.url().newBuilder();
        Request.Builder reqBuilder = originalReq.newBuilder();

        String postParams = "";
        String sign = "";

        RequestBody postBody = null;
        String postBodyString = null;

        //post赋值
        postBody = chain.request().body();
        postParams = bodyToString(postBody);

        // GET, DELETE and empty bodies are signed on the URL query. At this point builder still
        // holds the original URL, so "/q?code=1" signs "code=1".
        if (originalReq.method().equalsIgnoreCase("GET") || originalReq.method().equalsIgnoreCase("DELETE") || TextUtils.isEmpty(postParams)) {
            sign = getSign(timeStamp, "", builder.toString());
        } else if (postBody != null && !TextUtils.isEmpty(postParams)) {
            // Only this exact content-type string takes the JSON path. The text is re-serialized
            // and the body is replaced with it, so the bytes sent match the bytes signed. If
            // parsing fails, sign stays empty and the original text is resent.
            if (postBody.contentType().toString().equals("application/json; charset=UTF-8")) {
                //json格式，拼接签名字符串
                try {
                    JSONObject jsonObject = new JSONObject(postParams);
                    postParams = NBSJSONObjectInstrumentation.toString(jsonObject);
                    sign = getSignature(timeStamp, postParams);
                } catch (JSONException e) {
                    com.nortevio.logutil.LogUtil.logException(e);
                }
                reqBuilder.method(originalReq.method(), RequestBody.create(postBody.contentType(), postParams));
            } else {
                //处理文件上传的签名与数据填充
                if (postBody instanceof MultipartBody) {
                    //如果是上传文件的形式
                    MultipartBody.Builder multipartBuilderNew = new MultipartBody.Builder();
                    multipartBuilderNew.setType(MultipartBody.FORM);
                    //文件处理
                    StringBuilder uploadPostStringBuilder = new StringBuilder();
                    MultipartBody body = (MultipartBody) postBody;
                    // Every part is copied in order, but only RequestBodyProxy parts enter the
                    // signing string. Proxies a=1 and b=2 plus a file part give "a=1&b=2&". With
                    // no proxies the string is empty and the sign covers an empty string.
                    for (int i = 0; i < body.size(); i++) {
                        MultipartBody.Part part = body.part(i);
                        if (part.body() instanceof RequestBodyProxy) {
                            uploadPostStringBuilder.append(((RequestBodyProxy) part.body()).getName());
                            uploadPostStringBuilder.append("=");
                            uploadPostStringBuilder.append(((RequestBodyProxy) part.body()).getValue());
                            uploadPostStringBuilder.append("&");
                        }
                        multipartBuilderNew.addPart(part);
                    }
                    //签名赋值
                    postParams = uploadPostStringBuilder.toString();
                    reqBuilder.method(originalReq.method(), multipartBuilderNew.build());
                    sign = getSign(timeStamp, postParams, "");
                } else if (postBody instanceof FormBody) {
                    // Fields are signed in order with trimmed values, so name=" x " and id=7 give
                    // "name=x&id=7&". The body that is sent is rebuilt from the original encoded
                    // text.
                    FormBody formReq = (FormBody) postBody;
                    HashMap<String, String> map = new HashMap<>();

                    StringBuilder sb = new StringBuilder();

                    for (int i = 0; i < formReq.size(); i++) {
                        // 获取key值
                        String key = formReq.name(i);
                        // 获取value值
                        String value = formReq.value(i).trim();
                        sb.append(key + "=" + value + "&");
                    }
                    sign = getSignature(timeStamp, sb.toString());

                    FormBody.Builder build = new FormBody.Builder();
                    postParams += (postParams.length() > 0 ? "&" : "") + bodyToString(build.build());
                    reqBuilder.method(originalReq.method(), RequestBody.create(postBody.contentType(), postParams));
                }
            }
        }

        if (originalReq.url() == null) {
            return null;
        }
        String[] params = new String[2];
        params[0] = originalReq.url().toString();

        RequestBody requestBody = originalReq.body();
        if (requestBody != null) {
            postBodyString = HttpUtil.getRequestBodyData(requestBody);
        }
        // The URL is rebuilt unchanged, and header() replaces any caller-set header of the same
        // name.
        Request.Builder builder1 = reqBuilder.url(builder.build());
        builder1.header("timestamp", timeStamp).header("signature", sign)
                .header("macAddr", parameterGetter.getMac())
                .header("appcode", APP_CODE)
                .header("source", "android" + android.os.Build.VERSION.RELEASE);
        // This second signature covers the original request's url and body, not the rebuilt
        // body. The header is added only when the result is non-empty.
        String nBSign = HttpUtil.getSign("SIGN_KEY_PLACEHOLDER", params[0], postBodyString);
        if (!TextUtils.isEmpty(nBSign)) {
            builder1.header("sign", nBSign);
        }
        processReqBuilder(builder1);

        Response response = chain.proceed(builder1.build());

        handleResp(response);
        return response;
    }

    /**
     * Unlike intercept, the sign header here covers only the URL query and the timestamp is taken
     * afresh. A null or empty body makes the signature fall back to the URL query.
     */
    public HashMap<String, String> getHeader(String url, String postBodyString) {
        String timeStamp;
        String sign;
        HashMap<String, String> params = new HashMap<>();
        params.put("clienttype", "android");
        params.put("marketType", parameterGetter.getMarketType());
        params.put("appVersion", parameterGetter.getAppVersion());
        params.put("deviceToken", parameterGetter.getDeviceToken());

        if (!TextUtils.isEmpty(parameterGetter.getToken())) {
            params.put("authorization", parameterGetter.getToken());
        }

        String query = Uri.parse(url).getQuery();
        String nbSign = HttpUtil.getSign("SIGN_KEY_PLACEHOLDER", query, postBodyString);
        if (!TextUtils.isEmpty(nbSign)) {
            params.put("sign", nbSign);
        }

        timeStamp = String.valueOf(System.currentTimeMillis());
        sign = getSign(timeStamp, postBodyString, url);
        params.put("timestamp", timeStamp);
        params.put("signature", sign);
        return params;
    }

    /**
     * Only non-empty response text is handled: processRespBody runs first, then the expiry check,
     * whose event carries clearTopWhenExpired().
     */
    protected void handleResp(Response originalResponse) {
        String resp = HttpUtil.getResponseBody(originalResponse);
        if (!TextUtils.isEmpty(resp)) {
            processRespBody(resp, originalResponse);
            if (HttpUtil.isTokenExpired(resp)) {
                EventBus.getDefault().post(new TokenExpireEvent(clearTopWhenExpired()));
            }
        }
    }

    protected void processRespBody(String resp, Response originalResponse) {

    }

    /**
     * Default is false, and the value is carried by TokenExpireEvent.
     */
    protected boolean clearTopWhenExpired() {
        return false;
    }

}
