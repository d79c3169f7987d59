/*
 * Concrete interceptor that adds token, client, version, device, app and server headers after the
 * base class has signed the request.
 */
package com.sina.ggt.httpprovider;

import android.text.TextUtils;

import okhttp3.Request;

public class CommonInterceptor extends BaseInterceptor {

    public CommonInterceptor(ParameterGetter parameterGetter) {
        super(parameterGetter);
    }

    @Override
    protected void processReqBuilder(Request.Builder reqBuilder) {
        //token为空一定传“”
        String token;
        // The token header is always present and is an empty string when no token is set.
        // authorization and userToken are added only for a non-empty token.
        if (parameterGetter.getToken() != null && !TextUtils.isEmpty(parameterGetter.getToken())) {
            token = parameterGetter.getToken();
            reqBuilder.header("token", token);
        } else {
            token = "";
            reqBuilder.header("token", token);
        }
        reqBuilder.header("clienttype", "android");
        reqBuilder.header("marketType", parameterGetter.getMarketType());
        reqBuilder.header("appVersion", parameterGetter.getAppVersion());
        reqBuilder.header("deviceToken", parameterGetter.getDeviceToken());
        reqBuilder.header("appcode", "com.mt.trader.app");
        reqBuilder.header("appalias", "com.mt.trader.app");
        // addHeader appends rather than replaces, so a serverId already on the original request
        // stays alongside this one.
        reqBuilder.addHeader("serverId", parameterGetter.getServerId());

        if (!TextUtils.isEmpty(parameterGetter.getToken())) {
            reqBuilder.header("authorization", parameterGetter.getToken());
            reqBuilder.header("userToken", parameterGetter.getToken());
        }
    }

}
