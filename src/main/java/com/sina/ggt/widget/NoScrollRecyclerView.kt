/*
 * RecyclerView that ignores the height limit from its parent, so it can grow to fit all its items.
 */
package com.sina.ggt.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * @desc    会主动设置自身高度的RecyclerViewe
 */

class NoScrollRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : RecyclerView(context, attrs, defStyle) {

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // A large AT_MOST bound replaces the parent's limit; shifting right by two keeps the value
        // inside the spec's size bits.
        val heightMeasureSpec: Int = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE shr 2, MeasureSpec.AT_MOST)
        super.onMeasure(widthSpec, heightMeasureSpec)
    }
}
