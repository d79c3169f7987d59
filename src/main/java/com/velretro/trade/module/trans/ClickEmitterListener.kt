/*
 * Forwards each click on a view to an RxJava subscriber's onNext, passing the clicked view.
 */
package com.velretro.trade.module.trans

import android.view.View
import rx.Subscriber

class ClickEmitterListener(private val observer: Subscriber<in View>) : View.OnClickListener {
    override fun onClick(v: View?) {
        observer.onNext(v)
    }
}
