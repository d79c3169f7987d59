/*
 * Callback reporting an integer action taken on a fund code.
 */
package com.nortevio.quotation.list.gm.function.hsgt

fun interface FundActionListener {
    fun onFundAction(fundCode: String, action: Int)
}
