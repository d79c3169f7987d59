package com.mt.trader.app.module.quote.view;

/**
 * What a {@link QuoteTitleBar.QuoteTitleBarListener} does for a title bar action it leaves to the
 * default: nothing. A page that shows the mortgage, financing or extra dialogs overrides the
 * action instead.
 */
public final class QuoteTitleBarListenerDefaults {

    private QuoteTitleBarListenerDefaults() {
    }

    public static void onMortgageClick(QuoteTitleBar.QuoteTitleBarListener listener) {
    }

    public static void onRzClick(QuoteTitleBar.QuoteTitleBarListener listener) {
    }

    public static void onExtraActionClick(QuoteTitleBar.QuoteTitleBarListener listener) {
    }

    public static void onMoreActionClick(QuoteTitleBar.QuoteTitleBarListener listener) {
    }
}
