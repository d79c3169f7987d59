package com.nortevio.quotation.list.rank

import com.nortevio.quotation.list.model.SimpleQuote
import com.sina.ggt.httpprovider.data.MGRankPageStock
import rx.functions.Func1

object MgRankPageStockToItem : Func1<MGRankPageStock, SimpleQuote> {

    override fun call(item: MGRankPageStock): SimpleQuote {
        return SimpleQuote(
                name = item.cn_name,
                code = item.symbol,
                market = item.market,
                exchange = item.exchange,
                price = item.price.toDouble(),
                percent = item.formatProfit
        )
    }
}
