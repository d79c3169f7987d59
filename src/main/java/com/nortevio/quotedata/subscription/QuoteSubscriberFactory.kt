/*
 * Picks the subscriber from the stock's market. HK indices are checked first, then US stocks, and
 * anything else gets the plain stock subscriber.
 */
package com.nortevio.quotedata.subscription

import com.nortevio.quotedata.rate.StockUtils
import com.lorneza.data.Stock

class QuoteSubscriberFactory {

    companion object {
        fun create(stock: Stock): QuoteSubscriber {
            return when {
                StockUtils.isHkIndex(stock.marketCode) -> IndexQuoteSubscriber()
                //美股类型的行情(包括美股大盘指数)需要通过轮训的方式获取涨跌平
                StockUtils.isUsStock(stock) -> UsIndexQuoteSubscriber()
                else -> StockQuoteSubscriber()
            }
        }
    }
}
