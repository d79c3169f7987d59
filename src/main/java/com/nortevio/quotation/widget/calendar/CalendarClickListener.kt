/*
 * Click handler for a CalendarView. A click selects the current item through the view's page
 * adapter, but only if the view has one, and the selection runs between the instrumentation enter
 * and exit calls.
 */
package com.nortevio.quotation.widget.calendar

import android.view.View
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

@NBSInstrumented
internal class CalendarClickListener(private val calendarView: CalendarView) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        calendarView.getPageAdapter()?.selectCurrent()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
        NBSActionInstrumentation.onClickEventExit()
    }

}
