package com.mt.trader.app.module.quote.quote.quotelist.feihushen

import com.lorneza.data.Stock

// HK symbols with four digits are shown padded to five
val Stock.displayCode: String
    get() = when {
        // For example, a symbol of 0700 is shown as 00700.
        exchange?.startsWith("HK") == true && symbol?.length == 4 -> "0${symbol}"
        else -> symbol
    }

/**
 * Joins symbol and exchange with a dot, as in "symbol.exchange".
 */
val Stock.exchangeSymbol: String
    get() = "$symbol.$exchange"
