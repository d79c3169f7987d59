package com.nortevio.quotation.list.rank

import com.nortevio.quotation.list.model.SimpleQuote
import com.sina.ggt.httpprovider.data.GGRankStock
import rx.functions.Func1

object RankStockToItem : Func1<GGRankStock, SimpleQuote> {

    override fun call(item: GGRankStock): SimpleQuote {
        return SimpleQuote(
                name = item.name,
                code = item.symbol,
                market = item.market,
                exchange = item.exchange,
                price = item.price.toDouble(),
                percent = item.formatChange
        )
    }
}
