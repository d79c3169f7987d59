/*
 * Keeps one process-wide instance that holds the application Context, plus static helpers that
 * build OkHttp request bodies and a persistent device id. createInstance must run before
 * getInstance or getContext, which otherwise throw IllegalArgumentException. Each further
 * createInstance call replaces the stored instance. The body helpers and getUUID are static and
 * need no instance.
 */
package com.sina.ggt.httpprovider.gson;

import android.content.Context;
import android.content.SharedPreferences;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import java.io.File;
import java.util.UUID;

public class ApiRetrofit {

    private static final String TAG = "RxApiRequest";
    private static ApiRetrofit apiRetrofit;

    private static OkHttpClient httpClient;
    private static OkHttpClient cacheClient;
    private File cacheRootDir;
    private Context context;
    private static final String KEY_USER_INFO = "user_info";
    private static final String SP_FILE = "UserHelper";
    public static final String signKey = "YOUR_SIGN_KEY";


    /**
     * Both arguments are checked before any state changes, so a rejected call leaves the earlier
     * instance in place.
     */
    public static ApiRetrofit createInstance(Context context, File cacheRootDir) {
        if (context == null || cacheRootDir == null) {
            throw new IllegalArgumentException("Arguments context and cacheRootDir must not be null");
        }
        apiRetrofit = new ApiRetrofit();
        apiRetrofit.init(context, cacheRootDir);
        return apiRetrofit;
    }

    /**
     * 需要先调用 createInstance 创建实例
     */
    public static ApiRetrofit getInstance() {
        if (apiRetrofit == null) {
            throw new IllegalArgumentException("Please invoke createInstance first");
        }
        return apiRetrofit;
    }

    private ApiRetrofit() {
    }

    public static Context getContext() {
        return getInstance().context;
    }

    public static OkHttpClient getHttpClient() {
        return httpClient;
    }

    public static OkHttpClient getCacheClient() {
        return cacheClient;
    }

    private void init(Context context, File cacheRootDir) {
        // Stores the application Context instead of the caller's, so the static instance does not
        // keep an Activity or other short-lived context alive.
        this.context = context.getApplicationContext();
        this.cacheRootDir = cacheRootDir;
    }

    /**
     * 创建图片上传的表单部分
     */
    public static MultipartBody.Part fromImage(String name, String imgUrl) {

        File file = new File(imgUrl);
        RequestBody requestBody;
        // The extension test lowercases first, so "a.PNG" is sent as image/png, while every other
        // path, including .jpeg or .gif, is labelled image/jpg. The part's filename is just the
        // last path segment, from File.getName().
        if (imgUrl.toLowerCase().endsWith("png")) {
            requestBody = RequestBody.create(MediaType.parse("image/png"), file);
        } else {
            requestBody = RequestBody.create(MediaType.parse("image/jpg"), file);
        }
        return MultipartBody.Part.createFormData(name, file.getName(), requestBody);
    }

    public static RequestBody fromString(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    public static RequestBody fromString(String key, String value) {
        return new RequestBodyProxy(RequestBody.create(MediaType.parse("text/plain"), value), key, value);
    }

    public static RequestBody fromJson(String json) {
        return RequestBody.create(MediaType.parse("application/json"), json);
    }

    public static String getUUID(Context context) {
        String UUID_NAME = "UUID";
        SharedPreferences sp = context.getSharedPreferences(UUID_NAME, Context.MODE_PRIVATE);
        String uuid = sp.getString(UUID_NAME, null);
        if (uuid == null) {
            SharedPreferences.Editor editor = sp.edit();
            // Built only on the first call: 32 hex digits from a random UUID with the dashes
            // removed, followed by the decimal System.nanoTime() value. Later calls return the
            // stored string.
            uuid = UUID.randomUUID().toString().replace("-", "") + System.nanoTime();
            editor.putString(UUID_NAME, uuid);
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so the next getString already sees the new value.
            editor.apply();
        }
        return uuid;
    }

}
