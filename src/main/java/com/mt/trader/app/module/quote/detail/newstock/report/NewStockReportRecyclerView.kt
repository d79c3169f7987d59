/*
 * Lets this list take over vertical drags from its parent whenever its content can scroll.
 */
package com.mt.trader.app.module.quote.detail.newstock.report

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * 打新报告RecyclerView
 */
class NewStockReportRecyclerView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attributeSet, defStyleAttr) {

    override fun onTouchEvent(e: MotionEvent?): Boolean {
        // Range and extent differ when content overflows, e.g. 2000px of items in an 800px view;
        // when they are equal, everything fits and the parent keeps intercepting.
        if (computeVerticalScrollRange() != computeVerticalScrollExtent()) {
            parent.requestDisallowInterceptTouchEvent(true)
        }
        return super.onTouchEvent(e)
    }

}
