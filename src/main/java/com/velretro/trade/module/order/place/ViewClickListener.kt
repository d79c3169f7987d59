/*
 * Passes each click to the subscriber as onNext with the clicked view, which may be null.
 */
package com.velretro.trade.module.order.place

import android.view.View
import rx.Subscriber

/**
 * 监听控件的点击
 */
class ViewClickListener(private val subscriber: Subscriber<in View>) : View.OnClickListener {
    override fun onClick(v: View?) {
        subscriber.onNext(v)
    }
}
