/*
 * Lists the bridge actions, each tied to a constant "ytx:"-prefixed scheme string that the
 * constructor stores and getScheme returns unchanged.
 */
package com.mt.trader.app.module.webview;

public enum WebBridgeAction {

    NAVIGATE("ytx:navigate"),

    SHARE("ytx:share"),

    SEARCH("ytx:search"),

    ANALYTICS("ytx:analytics"),

    DESTROY("ytx:destroy"),

    IPO_LOGIN_FAILURE("ytx:ipoLoginFailure"),

    ACTION("ytx:actionInfo"),

    INPUT("ytx:input"),

    WECHAT("ytx:wechat");

    private String scheme;

    WebBridgeAction(String scheme) {
        this.scheme = scheme;
    }

    public String getScheme() {
        return scheme;
    }
}
