/*
 * On subscribe, installs a listener on the row view that emits every clicked view to the
 * subscriber.
 */
package com.mt.trader.app.module.home.adapter

import android.view.View
import rx.Observable
import rx.Subscriber

class ChannelTextClickOnSubscribe(private val itemView: View) : Observable.OnSubscribe<View> {

    override fun call(t: Subscriber<in View>) {
        t.onStart()
        itemView.setOnClickListener(ChannelTextClickListener(t))
    }
}
