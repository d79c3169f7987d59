/*
 * Holds a named quote whose numeric fields change after creation. The IndexSymbol constructor
 * leaves every number at zero, and hasNoPrice reports this while price remains 0.0.
 */
package com.nortevio.quotation.list.model

import com.nortevio.quotation.list.IndexSymbol

/**
 * 通用行情数据
 */
data class SimpleQuote(
    val name: String,
    val code: String,
    val market: String,
    val exchange: String,
    var price: Double = 0.0,
    var percent: Double = 0.0,
    var change: Double = 0.0,
    var totalVolume: Double = 0.0,
    var totalShare: Double = 0.0
) {
    constructor(index: IndexSymbol) : this(
        index.sName,
        index.sCode,
        index.sMarket,
        index.sExchange
    )

    fun hasNoPrice() = price == 0.0

    /**
     * Equality uses only code, market and exchange, so quotes that differ in name or price still
     * match. hashCode mixes the same three fields to stay consistent with it.
     */
    override fun equals(other: Any?): Boolean {
        if (other is SimpleQuote) {
            return code == other.code
                    && market == other.market
                    && exchange == other.exchange
        }
        return super.equals(other)
    }

    override fun hashCode(): Int {
        var result = code.hashCode()
        result = 31 * result + market.hashCode()
        result = 31 * result + exchange.hashCode()
        return result
    }
}
