package com.mt.trader.app.module.webview;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * A web page without a title of its own reports its address (or "about:blank") as the title: such a title is
 * not shown.
 */
public final class TitleUtils {

    private TitleUtils() {
    }

    public static boolean isInvalidTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return false;
        }
        String lower = title.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("file://")
                || lower.startsWith("about:") || Patterns.WEB_URL.matcher(lower).matches();
    }
}
