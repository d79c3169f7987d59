/*
 * Inflates its layout into itself, so the back icon, search box and right text are its children
 * and are found by id in the constructor; callers then set the hint and right-hand action.
 */
package com.mt.trader.app.module.search

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.mt.trader.app.R

/**
 * Title bar of the search screens: back icon, search box and a right-hand text action. The back
 * icon finishes the hosting activity.
 */
class SearchTitleBar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    val editText: EditText
    private val backView: ImageView
    private val rightTextView: TextView

    init {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.view_search_title_bar, this, true)
        editText = findViewById(R.id.et_search)
        backView = findViewById(R.id.iv_search_back)
        rightTextView = findViewById(R.id.tv_search_right)
        // Finishing only happens when the view's context is an Activity itself; under a wrapping
        // context such as a ContextThemeWrapper the tap does nothing.
        backView.setOnClickListener {
            (context as? Activity)?.finish()
        }
    }

    fun setHint(hint: CharSequence) {
        editText.hint = hint
    }

    /**
     * The right text stays hidden until this is called; a null listener shows the text with no
     * click handler of its own.
     */
    fun setRightText(text: CharSequence, listener: View.OnClickListener?) {
        rightTextView.text = text
        rightTextView.visibility = View.VISIBLE
        rightTextView.setOnClickListener(listener)
    }
}
