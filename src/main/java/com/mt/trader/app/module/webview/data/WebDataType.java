/*
 * The data types a WebViewData carries; parcelled by ordinal, so order matters.
 */
package com.mt.trader.app.module.webview.data;

public enum WebDataType {
    FROM_WEB,
    LOAD_FROM_URL
}
