/*
 * Adds a runtime on/off switch for finger paging to androidx ViewPager through setSwipeEnable.
 * When it is disabled, every MOVE event is refused in both interception and touch handling, so a
 * drag never scrolls pages, while DOWN, UP and the other actions still reach ViewPager.
 */
package com.nortevio.quotation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class SwipeViewPager : ViewPager {


    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    private var swipeEnabled = true

    //对viewpager可用进行设置
    fun setSwipeEnable(enable: Boolean) {
        this.swipeEnabled = enable
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (swipeEnabled) {
            super.onInterceptTouchEvent(ev)
        } else {
            if (ev.actionMasked != MotionEvent.ACTION_MOVE) {
                //非MOVE事件（如down和up）仍交给ViewPager处理
                if (super.onInterceptTouchEvent(ev)) {
                    super.onTouchEvent(ev)
                }
            }
            // Returning false here means the pager never takes the gesture from child views while
            // swiping is disabled.
            false
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return if (swipeEnabled) {
            super.onTouchEvent(ev)
        } else {
            when (ev.actionMasked) {
                MotionEvent.ACTION_MOVE -> false
                else -> super.onTouchEvent(ev)
            }
        }
    }
}
