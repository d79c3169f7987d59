/*
 * A WebView that creates its own WebViewJavascriptBridge in every constructor and forwards handler
 * registration and message sending to it. release clears the bridge but leaves the WebView itself
 * intact.
 */
package com.nortevio.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 目的：提供js交互，但是逻辑须要开发者自己实现
 */
public class JsBridgeWebView extends WebView {
    private WebViewJavascriptBridge bridge;

    public JsBridgeWebView(Context context) {
        super(context);
        init();
    }

    private void init() {
        bridge = new WebViewJavascriptBridge(this);
    }

    /**
     * Passes handlerName, callback and data to sendMessage in that order.
     */
    public void callHandler(String handlerName, ResponseCallback callback,String data) {
        bridge.sendMessage(handlerName,callback,data);
    }

    public WebViewJavascriptBridge getBridge() {
        return bridge;
    }

    public void registerDefaultHandler(JsBridge.BridgeHandler defaultHandler) {
        bridge.registerDefaultHandler(defaultHandler);
    }

    public void registerHandler(String handlerName, JsBridge.BridgeHandler handler){
        bridge.registerHandler(handlerName,handler);
    }

    public void release() {
        bridge.clear();
    }

    public void send(String data) {
        send(data, null);
    }

    public void send(String data, ResponseCallback responseCallback) {
        // Uses the same sendMessage as callHandler, but puts the data in the first argument and
        // null in the last, so no handler name is given.
        bridge.sendMessage(data,responseCallback,null);
    }

    /**
     * Every constructor calls init, so the bridge exists whether the view is built in code or
     * inflated from a layout.
     */
    public JsBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JsBridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
}
