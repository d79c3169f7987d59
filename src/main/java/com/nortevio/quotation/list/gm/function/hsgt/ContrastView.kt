/*
 * A comparison view with a title and a number on each side; each setter writes text into the
 * AutoFontTextView with the matching id among this view's children.
 */
package com.nortevio.quotation.list.gm.function.hsgt

import androidx.constraintlayout.widget.ConstraintLayout
import com.nortevio.quotation.R
import com.sina.ggt.widget.AutoFontTextView

class ContrastView protected constructor() : ConstraintLayout(null) {
    /**
     * If the id is missing from this view's children, findViewById returns null and setting text
     * throws.
     */
    fun setLeftTitle(title: String) {
        findViewById<AutoFontTextView>(R.id.tv_title_left).text = title
    }

    fun setLeftValue(value: String) {
    }

    fun setRightTitle(title: String) {
        findViewById<AutoFontTextView>(R.id.tv_title_right).text = title
    }

    fun setRightNum(num: String) {
        findViewById<AutoFontTextView>(R.id.right_num).text = num
    }

    fun setLeftNum(num: String) {
        findViewById<AutoFontTextView>(R.id.left_num).text = num
    }
}
