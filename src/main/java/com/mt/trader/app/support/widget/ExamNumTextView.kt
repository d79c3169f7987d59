/*
 * A text view for the number of stock examinations: setNumber puts the given string in as it is,
 * and null leaves the view empty.
 */
package com.mt.trader.app.support.widget

import android.content.Context
import android.util.AttributeSet
import com.sina.ggt.widget.AutoFontTextView

//诊股人数显示的tv
class ExamNumTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) :
    AutoFontTextView(context, attrs, defStyleAttr) {

    /**
     * Shows today's examine count as given.
     */
    fun setNumber(number: String?) {
        text = number
    }
}
