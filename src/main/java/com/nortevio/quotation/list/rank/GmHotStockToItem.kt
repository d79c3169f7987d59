/*
 * Maps one GMHotStock to a SimpleQuote, taking symbol as the code and formatProfit as the percent;
 * unlike the hot-plate mapper, it also fills change from diff.
 */
package com.nortevio.quotation.list.rank

import com.nortevio.quotation.list.model.SimpleQuote
import com.sina.ggt.httpprovider.data.GMHotStock
import rx.functions.Func1

object GmHotStockToItem : Func1<GMHotStock, SimpleQuote> {

    override fun call(item: GMHotStock): SimpleQuote {
        return SimpleQuote(
                name = item.name,
                code = item.symbol,
                market = item.market,
                exchange = item.exchange,
                price = item.price,
                percent = item.formatProfit,
                change = item.diff
        )
    }
}
