/*
 * Shared touch listener that returns false, so the view's own onTouchEvent still handles every
 * touch.
 */
package com.soltetec.newstar.liveroom.livemain

import android.view.MotionEvent
import android.view.View

/**
 * 不消费触摸事件的监听
 */
object TouchIgnoreListener : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean = false
}
