package com.sina.ggt.widget

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import java.util.regex.Pattern

object TextViewUtils {

    fun highlight(context: Context?, text: String?, target: String?, color: Int?, startOffset: Int, endOffset: Int, minStart: Int = 0): SpannableString? {
        val spannedText = SpannableString(text)
        // target is a regular expression, so literal special characters must be escaped.
        val pattern = Pattern.compile(target)
        val matcher = pattern.matcher(text)
        while (matcher.find()) {
            val span = ForegroundColorSpan(color!!)
            if (matcher.start() >= minStart) {
                // The span is widened by the offsets and must stay within the text, or setSpan
                // throws.
                spannedText.setSpan(span, matcher.start() - startOffset, matcher.end() + endOffset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return spannedText
    }
}
