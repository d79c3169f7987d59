/*
 * Lets the app plug in a ClientProvider, stored statically in RetrofitClient, that finishes
 * building the OkHttp clients and supplies device and app ids for headers.
 */
package com.lorneza.httpprovider;

import okhttp3.OkHttpClient;

/**
 * 网络设置类
 */
public class NetworkConfig {

    public static abstract class ClientProvider {
        public abstract OkHttpClient customizeBuilder(OkHttpClient.Builder builder);
        public abstract String getAppName();
        public abstract String getDeviceId();
        public abstract String getAppId();
    }

    public static void setClientProvider(ClientProvider provider) {
        RetrofitClient.clientProvider = provider;
    }

}
