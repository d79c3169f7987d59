package com.mt.trade.base.stock

import com.lorneza.data.Stock
import com.mt.trade.base.data.api.TradeApiFactory
import com.mt.trade.base.data.entity.HighRiskStock
import rx.Subscription
import rx.schedulers.Schedulers

/**
 * Keeps the server's list of high-risk stocks; trading one asks the user to confirm first.
 */
object HighRiskStockManager {

    @Volatile
    private var stocks: List<HighRiskStock> = emptyList()

    private var subscription: Subscription? = null

    /**
     * Reloads the list. A failed load keeps the previous list.
     */
    fun refresh() {
        subscription?.unsubscribe()
        subscription = TradeApiFactory.ib().getHighRiskStock("")
            .subscribeOn(Schedulers.io())
            .subscribe({ result ->
                if (result.isSuccess() && result.data != null) {
                    stocks = result.data!!.list
                }
            }, { it.printStackTrace() })
    }

    /**
     * A stock is high-risk when a listed entry has its code and market.
     */
    fun isHighRisk(stock: Stock): Boolean {
        return stocks.any {
            it.code.equals(stock.symbol, true) && it.market.equals(stock.market, true)
        }
    }
}
