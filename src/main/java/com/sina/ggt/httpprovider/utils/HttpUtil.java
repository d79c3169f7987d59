package com.sina.ggt.httpprovider.utils;

import android.text.TextUtils;

import com.sina.ggt.domain.config.CodeConfig;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;

import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

import org.json.JSONObject;

/**
 * Request/response helpers for the signing interceptors.
 */
public class HttpUtil {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final long MAX_PEEK = 1024 * 1024;

    /**
     * The body's text, or null when there is no body or it can't be written.
     */
    public static String getRequestBodyData(RequestBody body) {
        if (body == null) {
            return null;
        }
        try {
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            return buffer.readString(UTF8);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The response body's text (up to 1 MB), read from a copy so the caller can still consume the
     * body. Null when there is none.
     */
    public static String getResponseBody(Response response) {
        if (response == null || response.body() == null) {
            return null;
        }
        try {
            return response.peekBody(MAX_PEEK).string();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * True when the body is JSON whose "code" is a token-expiry code.
     */
    public static boolean isTokenExpired(String resp) {
        try {
            JSONObject json = new JSONObject(resp);
            return json.has("code") && CodeConfig.isTokenExpire(json.getInt("code"));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * MD5 (lower-case hex) of query + body + key. "" when both query and body are empty.
     */
    public static String getSign(String key, String query, String body) {
        String content = (query == null ? "" : query) + (body == null ? "" : body);
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest((content + key).getBytes(UTF8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return "";
        }
    }
}
