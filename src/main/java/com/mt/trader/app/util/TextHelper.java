/*
 * Display helpers that highlight a keyword with inline font markup and replace empty values with
 * "--".
 */
package com.mt.trader.app.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * @desc 文本帮助类
 */
public class TextHelper {

    /** 关键字高亮处理**/
    public static String highlightKeyword(String title, String key) {
        String newTitle = title;
        try {
            // key is compiled as a regular expression and is also used in the replacement. If
            // either step throws, the title comes back unchanged.
            newTitle = Pattern.compile(key).matcher(title).replaceAll("<font color=#3183FF>" + key + "</font>");
        } catch (Exception ex) { }
        return newTitle;
    }

    /** 空值显示为-- **/
    public synchronized static String emptyToDash(String value) {
        if (TextUtils.isEmpty(value)) value = "--";
        return value;
    }
}
