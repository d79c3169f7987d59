/*
 * Forwards a click on an industry row to the adapter's optional industry callback with that row's
 * industry, between the analytics enter and exit calls.
 */
package com.mt.trader.app.module.quote.quote.quotelist.feihushen.adapter

import android.view.View
import com.mt.trader.app.module.quote.quote.item.IndustryItem
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

@NBSInstrumented
class FhsIndustryClickListener(private val adapter: FHSQuoteListAdapter, private val item: IndustryItem) : View.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        // The callback is read at click time, so it can be set after this listener is built; when
        // it is null, the click does nothing beyond analytics.
        adapter.industryClickListener?.invoke(item.industry)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
        NBSActionInstrumentation.onClickEventExit()
    }
}
