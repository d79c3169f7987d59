/*
 * Same as TouchIgnoreListener: it returns false, so no touch event is consumed here.
 */
package com.soltetec.newstar.liveroom.livemain

import android.view.MotionEvent
import android.view.View

/**
 * 不消费触摸事件的监听
 */
object TouchPassThroughListener : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean = false

}
