/*
 * Turns one response entry into a Stock, preferring what QuoteManager.getCachedStock returns when
 * that already carries quotation data.
 */
package com.mt.trader.app.module.home.StrikeHk

import com.nortevio.quotedata.QuoteManager
import com.lorneza.data.DynaQuotation
import com.lorneza.data.Stock
import com.sina.ggt.httpprovider.data.StrikeHkStock
import rx.functions.Func1

class StrikeHkToStockConverter : Func1<StrikeHkStock, Stock> {
    override fun call(t: StrikeHkStock?): Stock {
        var stock = Stock()
        stock?.name = t!!.name
        stock?.market = t.market
        stock?.symbol = t.code
        stock?.exchange = t.exchange
        // The lookup key is the stock built above from name, market, symbol and exchange.
        var s : Stock? = QuoteManager.getInstance().getCachedStock(stock)
        if (s != null && s.dynaQuotation != null) {
            stock = s
        } else {
            // Otherwise the response's own last price and previous close seed the quotation, so
            // the row still has prices to show.
            stock.dynaQuotation = DynaQuotation().apply { lastPrice = t.lastPrice }
            stock.statistics = Stock.Statistics().apply { preClosePrice = t.yesterdayPrice }
        }
        return stock
    }
}
