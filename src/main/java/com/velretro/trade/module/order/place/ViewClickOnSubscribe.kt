/*
 * On each subscription, calls onStart and then installs a click listener that emits the clicked
 * views. A later subscriber replaces the earlier one's listener.
 */
package com.velretro.trade.module.order.place

import android.view.View
import rx.Observable
import rx.Subscriber

/**
 * 把控件的点击发给 rxjava 订阅者
 */
class ViewClickOnSubscribe<T>(private val view: View) : Observable.OnSubscribe<View> {
    override fun call(subscriber: Subscriber<in View>) {
        subscriber.onStart()
        view.setOnClickListener(ViewClickListener(subscriber))
    }
}
