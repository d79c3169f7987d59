/*
 * Replaces the exact string "--" with "- -"; any other input, null included, is returned
 * unchanged.
 */
package app.util;

import android.text.TextUtils;

public class TextFormatter {

    public static String replaceDoubleDash(String textContent){
        if (TextUtils.isEmpty(textContent) || !textContent.equals("--")) {
            return textContent;
        } else {
            return "- -";
        }
    }

}
