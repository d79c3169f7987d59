/*
 * Callback target for rise/fall counts and stock quote updates pushed by a subscriber.
 */
package com.nortevio.quotedata.subscription

import com.lorneza.data.Stock
import com.sina.ggt.httpprovider.data.RFData

interface QuoteListener {

    fun onRfData(data: RFData)

    fun onStockUpdate(stock: Stock)
}
