/*
 * Click listener that forwards each clicked row view to an Rx subscriber as onNext.
 */
package com.mt.trader.app.module.home.adapter

import android.view.View
import rx.Subscriber

class ChannelTextClickListener(private val subscriber: Subscriber<in View>) : View.OnClickListener {

    override fun onClick(v: View?) {
        subscriber.onNext(v)
    }
}
