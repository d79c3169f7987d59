/*
 * Click listener that pushes each clicked view into the wrapped Rx subscriber as a new item.
 */
package com.velretro.trade.module.account.pwd

import android.view.View

import rx.Subscriber

class SubscriberClickListener(private val subscriber: Subscriber<in View>) : View.OnClickListener {
    override fun onClick(v: View) {
        subscriber.onNext(v)
    }
}
