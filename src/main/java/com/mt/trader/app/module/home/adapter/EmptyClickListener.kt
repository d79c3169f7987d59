/*
 * A shared click listener with no action of its own: each click only runs the enter, track and
 * exit instrumentation calls, which must stay in that order.
 */
package com.mt.trader.app.module.home.adapter

import android.view.View
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

@NBSInstrumented
internal object EmptyClickListener: View.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(p0: View?) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        SensorsDataAutoTrackHelper.trackViewOnClick(p0);
        NBSActionInstrumentation.onClickEventExit();
    }
}
