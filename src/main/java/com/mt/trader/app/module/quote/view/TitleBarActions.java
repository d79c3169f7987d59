/*
 * A final class of four static hooks, each taking a QuoteTitleBar listener. There is no state.
 */
package com.mt.trader.app.module.quote.view;

public final class TitleBarActions {
    public static void applyFirst(QuoteTitleBar.QuoteTitleBarListener listener) {
    }

    public static void applySecond(QuoteTitleBar.QuoteTitleBarListener listener) {
    }

    public static void applyThird(QuoteTitleBar.QuoteTitleBarListener listener) {
    }

    public static void applyFourth(QuoteTitleBar.QuoteTitleBarListener listener) {
    }
}
