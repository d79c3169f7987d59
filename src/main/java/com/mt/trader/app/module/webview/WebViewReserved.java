/*
 * Declares an empty class with no fields and no methods of its own.
 */
package com.mt.trader.app.module.webview;

public class WebViewReserved {
}
