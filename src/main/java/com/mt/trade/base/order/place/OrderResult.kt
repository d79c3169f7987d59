/*
 * Outcome of an order check: a code, its message, and an optional order.
 */
package com.mt.trade.base.order.place

import com.mt.trade.base.data.entity.ayers.AyersOrder

/**
 * OK,基本校验结果
 */

class OrderResult(val code: Int, val message: CharSequence) {
    var order: AyersOrder? = null

    constructor(valCode: OrderErrorCode) : this(valCode.code, valCode.message)

    /**
     * Defaults to code 0, so isSuccess is true.
     */
    constructor() : this(0, "")

    val isSuccess: Boolean
        get() = code == OrderErrorCode.CODE_SUCC.code

}
