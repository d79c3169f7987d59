/*
 * Two static text checks: isEmpty treats null or a zero length as empty, and isBlank removes every
 * whitespace character before testing the length.
 */
package com.nortevio.ytxemotionkeyboard.util;

import androidx.annotation.Nullable;

public class StringUtils2 {

    /**
     * 判断字符序列是否为null或空字符串
     */
    public static boolean isEmpty(@Nullable CharSequence s) {
        if (s == null) {
            return true;
        }
        return s.length() == 0;
    }

    /**
     * 判断去除空白字符后是否为空
     */
    public static boolean isBlank(String string) {
        return string.replaceAll("\\s", "").length() == 0;
    }
}
