/*
 * On subscribe, installs a listener on the icon that emits every clicked view to the subscriber.
 */
package com.mt.trader.app.module.home.adapter

import android.view.View
import rx.Observable
import rx.Subscriber

class ChannelIconClickOnSubscribe(private val iconView: View) : Observable.OnSubscribe<View> {

    override fun call(t: Subscriber<in View>) {
        t.onStart()
        iconView.setOnClickListener(ChannelIconClickListener(t))
    }
}
