/*
 * Routes a click on an index tile to one of the adapter's callbacks, based on the tile's market.
 * SH or SZ in any case goes to the stock callback. Exactly HKIDX goes to the HK index callback,
 * and exactly USIDX to the US one. Any other market only passes through the NBS and Sensors
 * tracking calls that wrap the handler.
 */
package com.mt.trader.app.module.quote.quote.quotelist.feihushen.adapter

import android.view.View
import com.mt.trader.app.module.quote.quote.quotelist.feihushen.data.FhsIndexData
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

@NBSInstrumented
class FhsIndexClickListener(private val adapter: FHSQuoteListAdapter, private val item: FhsIndexData) : View.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        if ("SH".equals(item.market, ignoreCase = true) || "SZ".equals(item.market, ignoreCase = true)) {
            // Changes the item itself before converting it, so the cleared exchange stays on this
            // FhsIndexData after the click.
            item.exchange = null
            adapter.stockClickListener?.invoke(item.toStock())
        }

        if ("HKIDX".equals(item.market)) {
            adapter.hkIndexClickListener?.invoke(item.toHkIndex())
        }

        if ("USIDX".equals(item.market)) {
            adapter.usIndexClickListener?.invoke(item.toUsIndex())
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
        NBSActionInstrumentation.onClickEventExit()
    }
}
