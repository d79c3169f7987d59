/*
 * Logs the navigation object, then passes only its schema string and the context to UrlNavigator;
 * noBack is not read here.
 */
package com.mt.trader.app.module.webview;

import android.content.Context;

import com.nortevio.logutil.LogUtil;
import com.mt.trader.app.provider.navigation.UrlNavigator;

/**
 * Description: WebView导航
 */
public class WebNavigator {

    public static void navigate(WebNavigation navigation, Context context) {
        LogUtil.d("Navigator", "navigate: " + navigation);
        UrlNavigator.navigate(context, navigation.schema);
    }
}
