/*
 * Forwards a click on a stock row to the adapter's optional stock callback with that row's stock,
 * between the analytics enter and exit calls.
 */
package com.mt.trader.app.module.quote.quote.quotelist.feihushen.adapter

import android.view.View
import com.mt.trader.app.module.quote.quote.item.StockItem
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

@NBSInstrumented
class FhsStockClickListener(private val adapter: FHSQuoteListAdapter, private val item: StockItem): View.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        // The callback is read at click time, so it can be set after this listener is built; when
        // it is null, the click does nothing beyond analytics.
        adapter.stockClickListener?.invoke(item.stock)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
        NBSActionInstrumentation.onClickEventExit()
    }
}
