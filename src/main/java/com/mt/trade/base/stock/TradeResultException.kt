package com.mt.trade.base.stock

import com.mt.trade.base.data.entity.TradeResult

/**
 * A failed trade call: the result read from the error body (or a default one) and the error
 * that caused it.
 */
class TradeResultException(val tradeResult: TradeResult<*>, cause: Throwable) : Exception(cause)
