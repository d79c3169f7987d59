/*
 * Maps one hot-group entry to a SimpleQuote, using symbolCode as the code, lastPrice as the price
 * and the preformatted formatProfit as the percent.
 */
package com.nortevio.quotation.list.rank

import com.nortevio.quotation.list.model.SimpleQuote
import com.sina.ggt.httpprovider.data.GGHotGroupList
import rx.functions.Func1

object HotGroupToItem : Func1<GGHotGroupList, SimpleQuote> {

    override fun call(item: GGHotGroupList): SimpleQuote {
        return SimpleQuote(
                name = item.name,
                code = item.symbolCode,
                market = item.market,
                exchange = item.exchange,
                price = item.lastPrice,
                percent = item.formatProfit
        )
    }
}
