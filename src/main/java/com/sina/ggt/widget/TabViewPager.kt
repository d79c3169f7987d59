package com.sina.ggt.widget

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

class TabViewPager : ViewPager {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)


    override fun setCurrentItem(item: Int) {
        // Jumps of three or more pages switch instantly, e.g. 0→4; shorter ones animate.
        if (Math.abs(item - currentItem) >= 3) {
            super.setCurrentItem(item, false)
        } else {
            super.setCurrentItem(item)
        }
    }
}
