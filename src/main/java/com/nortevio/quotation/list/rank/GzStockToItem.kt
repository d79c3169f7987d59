/*
 * Turns one GZStock into a SimpleQuote, reading code directly rather than a symbol field and
 * taking lastPrice and formatProfit as the price and percent.
 */
package com.nortevio.quotation.list.rank

import com.nortevio.quotation.list.model.SimpleQuote
import com.sina.ggt.httpprovider.data.GZStock
import rx.functions.Func1

object GzStockToItem : Func1<GZStock, SimpleQuote> {

    override fun call(item: GZStock): SimpleQuote {
        return SimpleQuote(
                name = item.name,
                code = item.code,
                market = item.market,
                exchange = item.exchange,
                price = item.lastPrice,
                percent = item.formatProfit
        )
    }
}
