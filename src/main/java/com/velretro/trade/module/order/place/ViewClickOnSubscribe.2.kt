/*
 * Rx source that turns view clicks into onNext calls for a subscriber.
 */
package com.velretro.trade.module.order.place

import android.view.View
import rx.Observable
import rx.Subscriber

class ViewClickOnSubscribe<T>(private val view: View) : Observable.OnSubscribe<View> {
    override fun call(subscriber: Subscriber<in View>) {
        subscriber.onStart()
        // A view keeps only one click listener, so a later subscription replaces this forwarder
        // and earlier subscribers stop receiving clicks.
        view.setOnClickListener(OnClickForwarder(subscriber))
    }
}
