/*
 * Implements an InputFilter whose behaviour is picked by the mode given to the constructor. filter
 * hands each edit to one helper chosen by mode. The result is the source to accept the edit, a
 * shorter sequence, null to keep it unchanged, or an empty string to drop it. Modes 1, 3, 4 and 5
 * test the edited text against the pattern built by configure, so configure must run before text
 * reaches them. Mode 2 uses only maxLength, and any other mode passes input through.
 */
package com.velretro.trade.support.widget;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 过滤规则：
 * 0: 不过滤
 * 1: 小数位数 且 数字最大值过滤
 * 2: 字符串最大长度过滤
 * 3: 正则表达式过滤
 * 4: 正则表达式过滤(仅插入，不处理被替换的区间)
 * 5: 正则表达式过滤(针对于输入手机号，最大长度限制为11)
 */
public class DecimalInputFilter implements InputFilter {

    /**
     * Upper bound checked only in mode 1.
     */
    private double maxValue;
    private int maxLength;

    private int mode = 0;
    /**
     * Built by configure; null until then.
     */
    private Pattern pattern;

    public DecimalInputFilter(int mode) {
        this.mode = mode;
    }

    /**
     * Mode 2 keeps at most maxLength characters.
     */
    public DecimalInputFilter(int mode, int maxLength) {
        this.mode = mode;
        this.maxLength = maxLength;
    }

    /**
     * With decimal 2 the pattern is "^[0-9]*\.?[0-9]{0,2}$", which accepts "12.34" and rejects
     * "12.345"; a decimal of 0 or less leaves the fraction unbounded. Only the sign of digits is
     * used: a negative value allows a leading minus. Returns this for chaining.
     */
    public DecimalInputFilter configure(int digits, double maxValue, int decimal) {
        this.maxValue = maxValue;
        String decimalDigits = (decimal > 0) ? ("{0," + decimal + "}$") : "*";
        String format = "^[0-9]*\\.?[0-9]" + decimalDigits;

        if (digits < 0) {
            format = "^" + "-?" + format.substring(1);
        }
        pattern = Pattern.compile(format);
        return this;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence rtn;
        switch (mode) {
            case 1:
                rtn = filterRange(source, start, end, dest, dstart, dend);
                break;
            case 2:
                rtn = clampLength(source, start, end, dest, dstart, dend);
                break;
            case 3:
                rtn = filterByPatternReplace(source, dest, dstart, dend);
                break;
            case 4:
                rtn = filterByPatternInsert(source, dest, dstart);
                break;
            case 5:
                rtn = filterPhoneNumber(source, dest, dstart);
                break;
            default:
                rtn = source;
                break;
        }
        return rtn;
    }

    /**
     * 按正则过滤且数字不能超过maxValue（忽略千分位逗号）
     */
    private CharSequence filterRange(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // A lone dot or zero is first checked against its position. Otherwise the text as it would
        // look after the edit is built with commas removed, and it must match the pattern and not
        // exceed maxValue. With maxValue 100 and "99" in the field, typing "9" gives 999, so the
        // listener is told and the key is dropped. Text that fails to parse keeps value 0 and
        // passes the cap.
        if (source.equals(".") && checkDot(dest, dstart).isEmpty()) {
            return "";
        }
        if (source.equals("0") && checkZero(dest, dstart).isEmpty()) {
            return "";
        }

        StringBuilder sb = new StringBuilder(dest);
        sb.delete(dstart, dend);
        sb.insert(dstart, source);
        Matcher m = pattern.matcher(sb.toString().replace(",", ""));

        if (!m.matches()) {
            return "";
        }

        //限制最大值
        if (!TextUtils.isEmpty(sb)) {
            double value = 0;
            try {
                value = Double.parseDouble(sb.toString().replace(",", ""));
            } catch (NumberFormatException e) {
                e.printStackTrace();

            }
            if (value > maxValue) {
                if (listener != null) {
                    listener.onOverLimit();
                }
                return "";
            }
        }
        return source;
    }

    /**
     * 控制最大输入长度，截断时不拆开代理对
     */
    private CharSequence clampLength(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Room left once the replaced range is removed: with maxLength 5, dest "abc" and no
        // replacement, 2 remain, so a three-character source is cut to its first two characters.
        int keep = maxLength - (dest.length() - (dend - dstart));
        if (keep <= 0) {
            return "";
        } else if (keep >= end - start) {
            // Null tells the framework to keep the source unchanged.
            return null;
        } else {
            keep += start;
            // Backs off one character when the cut would end on a high surrogate, so a surrogate
            // pair is never split; if that leaves nothing, the whole insertion is dropped.
            if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                --keep;
                if (keep == start) {
                    return "";
                }
            }
            return source.subSequence(start, keep);
        }
    }

    /**
     * 检查插入的"."是否合法，不合法返回空串
     */
    private String checkDot(Spanned dest, int dstart) {
        // Rejects a dot at the start, after a non-digit, or further in than index 1 when the text
        // starts with 0: "0" may become "0.", but "05" cannot take a dot at its end.
        if (dstart == 0) {
            return "";
        } else if (dest.charAt(dstart - 1) < '0' || dest.charAt(dstart - 1) > '9' || (dest.charAt(0) == '0' && dstart > 1)) {
            return "";
        } else {
            return ".";
        }

    }

    /**
     * 检查插入的"0"是否合法，不合法返回空串
     */
    private String checkZero(Spanned dest, int dstart) {
        String contents = dest.toString();
        // Rejects a zero typed at the front of text that already holds a dot, so "1.5" cannot
        // become "01.5".
        if (contents.contains(".") && dstart == 0) {
            return "";
        } else {
            return "0";
        }
    }

    /**
     * mode 3 :正则表达式过滤
     */
    private CharSequence filterByPatternReplace(CharSequence source, Spanned dest, int dstart, int dend) {
        if (source.equals(".") && checkDot(dest, dstart).isEmpty()) {
            return "";
        }
        if (source.equals("0") && checkZero(dest, dstart).isEmpty()) {
            return "";
        }
        // Same checks as mode 1, without comma stripping or the maxValue cap.
        StringBuilder builder = new StringBuilder(dest);
        builder.delete(dstart, dend);
        builder.insert(dstart, source);
        Matcher matcher = pattern.matcher(builder.toString());
        return matcher.matches() ? source : "";
    }

    /**
     * mode 4 :正则表达式过滤,仅插入不处理被替换的区间
     */
    private CharSequence filterByPatternInsert(CharSequence source, Spanned dest, int dstart) {
        String sourceText = source.toString();
        // Inserts without removing the dest range, so on a replacement the text tested is longer
        // than the real result.
        StringBuilder builder = new StringBuilder(dest);
        builder.insert(dstart, sourceText);
        Matcher matcher = pattern.matcher(builder.toString());
        return matcher.matches() ? source : "";
    }

    /**
     * mode 5 :正则表达式过滤,电话号码验证,最大长度限制为11
     */
    private CharSequence filterPhoneNumber(CharSequence source, Spanned dest, int dstart) {
        String sourceText = source.toString();
        StringBuilder builder = new StringBuilder(dest);
        builder.insert(dstart, sourceText);
        int phoneNumberLen = builder.length();
        CharSequence result;
        // Only a single character is compared with '1' directly; for longer text the leading digit
        // is left to the pattern.
        if (phoneNumberLen == 1) {
            //首字符如果是1合法
            result = builder.charAt(0) == '1' ? source : "";
        } else {
            //长度不超过11且符合规则合法,否则为空
            result = phoneNumberLen > 0 && phoneNumberLen <= 11 && pattern.matcher(builder.toString()).matches() ? source : "";
        }
        return result;
    }

    public interface OverLimitListener {
        void onOverLimit();
    }

    /**
     * Told by mode 1 when a value over maxValue is dropped.
     */
    private OverLimitListener listener;

}
