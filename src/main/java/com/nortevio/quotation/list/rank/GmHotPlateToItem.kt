/*
 * Maps one hot-plate sub stock to the shared SimpleQuote row: symbol becomes the code, lastPrice
 * the price and the preformatted formatProfit the percent.
 */
package com.nortevio.quotation.list.rank

import com.nortevio.quotation.list.model.SimpleQuote
import com.sina.ggt.httpprovider.data.GMHotPlateSubStock
import rx.functions.Func1

object GmHotPlateToItem : Func1<GMHotPlateSubStock, SimpleQuote> {

    override fun call(item: GMHotPlateSubStock): SimpleQuote {
        return SimpleQuote(
                name = item.name,
                code = item.symbol,
                market = item.market,
                exchange = item.exchange,
                price = item.lastPrice,
                percent = item.formatProfit
        )
    }
}
