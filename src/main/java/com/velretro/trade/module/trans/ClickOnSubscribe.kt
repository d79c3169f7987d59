/*
 * Turns clicks on one view into an Observable: each subscription calls onStart and installs a
 * ClickEmitterListener, replacing any click listener already on that view.
 */
package com.velretro.trade.module.trans

import android.view.View
import rx.Observable
import rx.Subscriber

class ClickOnSubscribe(private val view: View) : Observable.OnSubscribe<View> {
    override fun call(t: Subscriber<in View>) {
        t.onStart()
        view.setOnClickListener(ClickEmitterListener(t))
    }
}
