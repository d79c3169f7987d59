/*
 * Routing service that returns a new QuoteNewStockCenterDelegate on each call; init does nothing.
 */
package com.velretro.trade.module.ipo

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.soltetec.superstar.routerService.IpoService

@Route(path = "/tradeModule/service/ipoService")
class IpoServiceImpl : IpoService {
    override fun init(context: Context?) {

    }

    override fun getQuoteIpoViewDelegate(): Any {
        return QuoteNewStockCenterDelegate()
    }
}
