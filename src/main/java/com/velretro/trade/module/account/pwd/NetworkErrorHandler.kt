/*
 * Singleton error callback that ignores the exception it receives, even a null one, and always
 * shows the same fixed toast text.
 */
package com.velretro.trade.module.account.pwd

import com.mt.trade.base.stock.TradeResultException
import com.mt.trade.base.util.PriceFormatter

object NetworkErrorHandler: Function1<TradeResultException?, Unit> {
    override fun invoke(p1: TradeResultException?) {
        PriceFormatter.showToast("网络错误")
    }

}
