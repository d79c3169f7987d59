/*
 * Adapts a Kotlin lambda to View.OnClickListener, so each click runs the action between NBS
 * enter/exit calls and is reported to Sensors click tracking.
 */
package com.mt.trader.app.module.me.setting

import android.view.View
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

@NBSInstrumented
class FunctionClickListener(private val action: (View)->Unit) : View.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(view: View?) {
        NBSActionInstrumentation.onClickEventEnter(view, this)
        // The !! makes a null view throw NullPointerException before the action or any tracking
        // runs.
        action.invoke(view!!)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
        NBSActionInstrumentation.onClickEventExit()
    }

}
