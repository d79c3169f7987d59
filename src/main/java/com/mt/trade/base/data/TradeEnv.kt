/*
 * Process-wide switch, on by default, set through openTradeTimeLimit.
 */
package com.mt.trade.base.data

object TradeEnv {
    var tradeTimeLimit = true
    fun openTradeTimeLimit(open: Boolean){
        tradeTimeLimit = open
    }
}
