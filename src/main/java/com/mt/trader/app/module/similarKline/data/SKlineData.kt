/*
 * Builds Stock objects for the source and destination sides of an SKlineData. Each symbol comes
 * from padStockCode on that side's market and instrument code, and each exchange comes from
 * normalizing that side's market.
 */
package com.mt.trader.app.module.similarKline.data

import com.lorneza.data.Stock
import com.velretro.quoteutils.QuoteFormatter
import com.sina.ggt.httpprovider.data.simk.SKlineData

fun SKlineData.getSrcCode() = QuoteFormatter.padStockCode(srcMarket, srcInstCode)
fun SKlineData.getSrcStock() = Stock().let {
    it.symbol = getSrcCode()
    it.market = srcMarket
    it.name = srcInstName
    it.exchange = QuoteFormatter.normalizeMarketCode(it.market)
    it
}

fun SKlineData.getDstCode() = QuoteFormatter.padStockCode(destMarket, destInstCode)
fun SKlineData.getDstStock() = Stock().let {
    it.symbol = getDstCode()
    it.market = destMarket
    it.name = destInstName
    it.exchange = QuoteFormatter.normalizeMarketCode(it.market)
    it
}
