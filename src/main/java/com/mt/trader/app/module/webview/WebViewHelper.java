package com.mt.trader.app.module.webview;

import android.content.Context;
import android.webkit.WebSettings;

/**
 * Loads the system WebView ahead of the first web page, off the main thread.
 */
public final class WebViewHelper {

    private WebViewHelper() {
    }

    /**
     * Reading the default user agent makes the platform load its WebView provider.
     */
    public static void initialize(Context context) {
        WebSettings.getDefaultUserAgent(context.getApplicationContext());
    }
}
