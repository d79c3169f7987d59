package com.soltetec.newstar.liveroom.support.widget.clearscreenhelper.View

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.RelativeLayout

/**
 * 清屏根布局: while clearing is enabled, a horizontal swipe across the room reports a clear
 * (swipe to the right) or a restore (swipe to the left) to its listener; the guide overlay hides
 * or shows its views on it.
 */
class RelativeRootView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    interface OnClearListener {
        fun onClear(cleared: Boolean)
    }

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var enableClear = true
    private var downX = 0f
    private var downY = 0f
    private var listener: OnClearListener? = null

    fun setEnableClear(enable: Boolean) {
        enableClear = enable
    }

    fun setOnClearListener(listener: OnClearListener?) {
        this.listener = listener
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!enableClear) return super.onInterceptTouchEvent(ev)
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.x - downX
                // Only a swipe that is mostly horizontal is taken from the children.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > 2 * Math.abs(ev.y - downY)) {
                    return true
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!enableClear) return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> return true
            MotionEvent.ACTION_UP -> {
                val dx = event.x - downX
                // A quarter of the width decides; a shorter swipe changes nothing.
                if (Math.abs(dx) > width / 4f) {
                    listener?.onClear(dx > 0)
                }
                return true
            }
        }
        return true
    }
}
