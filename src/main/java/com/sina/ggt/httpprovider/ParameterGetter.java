/*
 * Contract through which an implementer supplies user, device, app version, server and market
 * strings for requests.
 */
package com.sina.ggt.httpprovider;

/**
 * 外部网络请求参数提供者
 *
 */
public interface ParameterGetter {
    String getUid();

    String getToken();

    String getMac();

    String getDeviceToken();

    String getAppVersion();

    String getServerId();

    String getMarketType();

}
