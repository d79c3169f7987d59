package com.mt.trader.app.module.webview;

/**
 * @Description: WebView占位符
 */
public class WebViewPlaceholder {
}
