/*
 * Returns the same value as the subName extension property for the given Stock.
 */
package com.nortevio.quotedata

import com.lorneza.data.Stock

object SubNameProvider {
    fun getSubName(stock: Stock): String? = stock.subName
}
