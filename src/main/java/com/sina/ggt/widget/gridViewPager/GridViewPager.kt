/*
 * A ViewPager that sets its height to its tallest page. It takes a GridViewPagerAdapter and wraps
 * it in a pager adapter that builds the grid pages.
 */
package com.sina.ggt.widget.gridViewPager

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

class GridViewPager : ViewPager {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Height follows the tallest child page
        var maxHeight = 0
        val childCount = childCount
        (0 until childCount).forEach { i ->
            val view = getChildAt(i)
            // An unbounded height lets each page report its full content height.
            view.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            val measuredHeight = view.measuredHeight
            if (measuredHeight > maxHeight) {
                maxHeight = measuredHeight
            }
        }
        // The pager is then measured at exactly that height, which is 0 when there are no
        // children.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.EXACTLY))
    }

    fun <T> setAdapter(adapter: GridViewPagerAdapter<T>) {
        super.setAdapter(GridViewPagerAdapterWrapper(adapter))
    }
}
