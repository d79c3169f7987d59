/*
 * Click listener that passes each clicked view, which may be null, to an Rx subscriber's onNext
 * without ever completing it.
 */
package com.velretro.trade.module.order.place

import android.view.View
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import rx.Subscriber

@NBSInstrumented
class OnClickForwarder(private val observer: Subscriber<in View>) : View.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        observer.onNext(v)
    }
}
