/*
 * Toggles an industry group row in the quote list adapter between expanded and collapsed when it
 * is clicked, using the holder's current position. The analytics enter and exit calls wrap every
 * path, so each enter has a matching exit.
 */
package com.mt.trader.app.module.quote.quote.quotelist.feihushen.adapter

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trader.app.module.quote.quote.item.IndustryItem
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

@NBSInstrumented
class FhsExpandClickListener(private val adapter: FHSQuoteListAdapter, private val holder: BaseViewHolder, private val item: IndustryItem) : View.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        val index = holder.adapterPosition
        // A negative position, RecyclerView's NO_POSITION, means the holder is not bound to a
        // current row, so nothing toggles, though the exit calls still run.
        if (index < 0) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            NBSActionInstrumentation.onClickEventExit()
            return
        }
        if (item.isExpanded) {
            adapter.collapse(index)
        } else {
            adapter.expand(index)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
        NBSActionInstrumentation.onClickEventExit()
    }
}
