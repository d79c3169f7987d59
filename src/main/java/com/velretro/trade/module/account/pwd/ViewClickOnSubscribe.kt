/*
 * Rx OnSubscribe that, on each subscription, calls onStart and then replaces the view's click
 * listener with one that feeds that subscriber. Only the most recent subscriber receives clicks.
 */
package com.velretro.trade.module.account.pwd

import android.view.View

import rx.Observable
import rx.Subscriber

class ViewClickOnSubscribe<T>(private val view: View) : Observable.OnSubscribe<View> {
    override fun call(subscriber: Subscriber<in View>) {
        subscriber.onStart()
        view.setOnClickListener(SubscriberClickListener(subscriber))
    }
}
