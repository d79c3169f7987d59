/*
 * Holds sort and asc integers that default to zero, and a stock array that defaults to null.
 */
package com.sina.ggt.httpprovider.data.optional.fundFlow

import com.sina.ggt.httpprovider.data.optional.optionalNews.OptionalNewsStockBean

data class OptionalFundFlowRequestBean(
    var sort: Int = 0,
    var asc: Int = 0,
    var stocks: Array<OptionalNewsStockBean>? = null
)
