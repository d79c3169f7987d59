/*
 * Wraps a withdrawal response, where isSuccess is true only when code is 1 and code starts at 0.
 */
package com.mt.trade.base.data.entity

class IBWithDrawResult<T>
{
    val CODE_SUCC = 1
    var code: Int = 0
    var message: String? = null
    var data: T? = null

    fun isSuccess(): Boolean
    {
        return code == CODE_SUCC
    }
}
