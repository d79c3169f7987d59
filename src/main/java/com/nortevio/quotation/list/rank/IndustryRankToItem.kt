/*
 * Maps one industry-rank item to a SimpleQuote from its stock name and code; pxchangeRate is
 * scaled by 100, so 0.0235 gives a percent of 2.35.
 */
package com.nortevio.quotation.list.rank

import com.nortevio.quotation.list.model.SimpleQuote
import com.sina.ggt.httpprovider.data.GMIndustryRankItem
import rx.functions.Func1

object IndustryRankToItem : Func1<GMIndustryRankItem, SimpleQuote> {

    override fun call(item: GMIndustryRankItem): SimpleQuote {
        return SimpleQuote(
                name = item.stockName,
                code = item.stockCode,
                market = item.market,
                exchange = item.exchange,
                price = item.lastPrice,
                percent = item.pxchangeRate * 100.0
        )
    }
}
