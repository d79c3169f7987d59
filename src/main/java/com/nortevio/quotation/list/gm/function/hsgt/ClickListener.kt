/*
 * Handles a tap on a stock row: only when the stock has a symbol, it opens that stock's quotation
 * detail page with the source "article_related" and records a tracking event with the stock's
 * name.
 */
package com.nortevio.quotation.list.gm.function.hsgt

import android.view.View

import com.nortevio.quotation.chart.RouterNavigator
import com.lorneza.data.Stock
import com.sina.ggt.sensorsdata.SensorsDataHelper

internal class ClickListener(private val stock: Stock) : View.OnClickListener {

    override fun onClick(v: View) {
        if (stock.symbol != null) {
            RouterNavigator.jumpToQuotationDetail2(v.context, stock, "article_related")
            SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("market_hsgt_sn_contract")
                    .withParam("contract_name", stock.name)
                    .track()
        }
    }
}
