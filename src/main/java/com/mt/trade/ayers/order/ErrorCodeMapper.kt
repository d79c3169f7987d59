/*
 * Translates integer error codes from the Ayers backend into OrderErrorCode values through a table
 * built lazily on first use. The two auction codes map to differently named order codes, while the
 * remaining entries are keyed by the order code's own number and so map to themselves.
 */
package com.mt.trade.ayers.order

import android.util.SparseArray
import com.mt.trade.ayers.data.entity.AyersErrorCode
import com.mt.trade.base.order.place.OrderErrorCode

/**
 * Maps Ayers error codes to order error codes; unknown codes map to CODE_SUCC.
 */
object ErrorCodeMapper {

    /**
     * SparseArray keys on primitive ints without boxing, and append falls back to a normal insert
     * when a key is not larger than those already present, so the entry order does not affect
     * lookups.
     */
    private val codeMap by lazy {
        SparseArray<OrderErrorCode>().apply {
            append(AyersErrorCode.PRE_CALL_AUCTION.code, OrderErrorCode.CODE_OPEN_AUCTION)
            append(AyersErrorCode.AFTER_CALL_AUCTION.code, OrderErrorCode.CODE_CLOSE_AUCTION)
            append(OrderErrorCode.CODE_UN_TRADE.code, OrderErrorCode.CODE_UN_TRADE)
            append(OrderErrorCode.CODE_UN_PRE_CALL_AUCTION.code, OrderErrorCode.CODE_UN_PRE_CALL_AUCTION)
            append(OrderErrorCode.CODE_UN_AFTER_CALL_AUCTION.code, OrderErrorCode.CODE_UN_AFTER_CALL_AUCTION)
            append(OrderErrorCode.CODE_UNABLE_CANCEL.code, OrderErrorCode.CODE_UNABLE_CANCEL)
            append(OrderErrorCode.CODE_UN_CALL_AUCTION.code, OrderErrorCode.CODE_UN_CALL_AUCTION)
            append(OrderErrorCode.CODE_PARAMETER_CHECK_ERROR.code, OrderErrorCode.CODE_PARAMETER_CHECK_ERROR)
        }
    }

    fun fromCode(code: Int): OrderErrorCode {
        // Any code without an entry, including a success code, yields CODE_SUCC, so callers treat
        // every unmapped code as success.
        return codeMap[code] ?: OrderErrorCode.CODE_SUCC
    }

}
