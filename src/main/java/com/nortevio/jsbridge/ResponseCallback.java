package com.nortevio.jsbridge;

/**
 * Receives the page's answer to a message sent with WebViewJavascriptBridge.sendMessage.
 */
public interface ResponseCallback {
    void onResponse(String data);
}
