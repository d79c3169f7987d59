/*
 * Holds the quote for one listing together with the price and code of its Hong Kong counterpart.
 * All of these are mutable fields, filled after construction. Two lazily built Stock objects
 * expose each side, and each one copies the fields only on its first access. The fields must
 * therefore be set before stock or hkStock is read.
 */
package com.nortevio.quotation.list.model

import com.lorneza.data.DynaQuotation
import com.lorneza.data.Stock

/**
 * 行情快照，含对应港股的行情
 * */
class QuoteSnapshot {
    var market = ""
    var symbol = ""
    var hkMarket = ""
    var hkCode = ""
    var name: String? = ""
    var hkPrice = 0.0
    var hkChange = 0.0
    var date = ""
    var price = 0.0
    var change = 0.0
    var currency = ""
    var volume = 0.0

    private val stockLazy = lazy {
        Stock().apply {
            market = this@QuoteSnapshot.market
            exchange = this@QuoteSnapshot.market
            name = this@QuoteSnapshot.name
            symbol = this@QuoteSnapshot.symbol
            dynaQuotation = DynaQuotation().apply {
                lastPrice = this@QuoteSnapshot.price
            }
        }
    }
    val stock: Stock by stockLazy

    private val hkStockLazy = lazy {
        Stock().apply {
            market = this@QuoteSnapshot.hkMarket
            exchange = "HKEX"
            name = this@QuoteSnapshot.name
            this@QuoteSnapshot.hkCode.also {
                // A code shorter than five characters gains one leading zero, so "700" becomes
                // "0700" and "00700" stays as it is.
                symbol = if (it.length < 5) "0$it" else it
            }
            dynaQuotation = DynaQuotation().apply {
                lastPrice = this@QuoteSnapshot.hkPrice
            }
        }
    }
    val hkStock by hkStockLazy
}
