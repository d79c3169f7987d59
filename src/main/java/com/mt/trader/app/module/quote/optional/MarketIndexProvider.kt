/*
 * Builds a fixed list of market index entries by copying identifying fields from nine IndexSymbol
 * constants into fresh FhsIndexData objects. Each call to getIndexList creates new objects, so
 * callers can change them without affecting later calls, and the order of the list follows the
 * order of the add calls.
 */
package com.mt.trader.app.module.quote.optional

import com.nortevio.quotation.list.IndexSymbol
import com.mt.trader.app.module.quote.quote.quotelist.feihushen.data.FhsIndexData

object MarketIndexProvider {

    /**
     * Copies only code, name, market and exchange; any other FhsIndexData fields keep their
     * default values.
     */
    private fun toIndexData(indexSymbol: IndexSymbol): FhsIndexData {
        val indexData = FhsIndexData()
        indexData.code = indexSymbol.sCode
        indexData.name = indexSymbol.sName
        indexData.market = indexSymbol.sMarket
        indexData.exchange = indexSymbol.sExchange
        return indexData
    }

    fun getIndexList():ArrayList<FhsIndexData> {
        val arrayList = ArrayList<FhsIndexData>()
        arrayList.add(toIndexData(IndexSymbol.HSI))
        arrayList.add(toIndexData(IndexSymbol.HSCEI))
        arrayList.add(toIndexData(IndexSymbol.HSCCI))
        arrayList.add(toIndexData(IndexSymbol.SH))
        arrayList.add(toIndexData(IndexSymbol.SZ))
        arrayList.add(toIndexData(IndexSymbol.CYB))
        arrayList.add(toIndexData(IndexSymbol.DIA))
        arrayList.add(toIndexData(IndexSymbol.QQQ))
        arrayList.add(toIndexData(IndexSymbol.SPY))
        return arrayList
    }
}
