/*
 * Supplies the rank screen's adapter and presenter to BaseQuoteRankFragment and wires up row taps.
 * A tapped SimpleQuote is copied into a Stock and opened on the detail page. US-market items also
 * log a tracking event.
 */
package com.nortevio.quotation.list.rank

import com.nortevio.quotation.chart.RouterNavigator
import com.nortevio.quotation.list.model.PlateType
import com.nortevio.quotation.list.model.SimpleQuote
import com.nortevio.quotedata.rate.StockUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorneza.data.Stock
import com.sina.ggt.sensorsdata.SensorsDataHelper

class QuoteRankFragment: BaseQuoteRankFragment<PlateType, SimpleQuote>() {

    override fun createAdapter(): BaseQuickAdapter<SimpleQuote, BaseViewHolder> {
        return QuoteRankAdapter()
    }

    override fun createRankModel(): QuoteRankPresenter<PlateType, SimpleQuote> {
        return RankPageLoader()
    }


    override fun initViews() {
        super.initViews()
        // The cast depends on createAdapter returning a QuoteRankAdapter, so changing one requires
        // changing the other.
        val adapter= adapter as QuoteRankAdapter
        adapter.clickListener={
            val stock = Stock().apply {
                name = it.name
                symbol = it.code
                market = it.market
                exchange = it.exchange
            }
            RouterNavigator.jumpToQuotationDetail2(context,stock,"market")

            // 美股板块榜
            if(StockUtils.isUsMarket(it.exchange)){
                // Fires after navigation has been started, and only when StockUtils treats the
                // exchange as a US market.
                SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("click_market_us_hotplate")
                    .withParam("title", it.name)
                    .track()
            }

        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
