/*
 * Keeps the portfolio models a subclass loads, loading them once on first use, and merges each
 * model's totalCcyCash2 stream into one LiveData of cash per security type. refresh only calls
 * onDestroy on each cached model, and the list itself is not reloaded.
 */
package com.mt.trade.base.module.portfolio

import androidx.lifecycle.MutableLiveData
import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.entity.TotalCcyCash
import com.mt.trade.base.data.repository.TradeDataRepository

/**
 * 管理多个PortfolioModel
 */
abstract class PortfolioManager(val dataRepository: TradeDataRepository) {

    abstract fun getPortfolioModel(accountId: String): PortfolioModel

    private val portfolioModels = lazy { loadPortfolioModels() }

    abstract fun loadPortfolioModels(): List<PortfolioModel>

    private val cashByType = LinkedHashMap<SecType, TotalCcyCash>()

    private val cashLiveData = lazy {
        val ret = MutableLiveData<Map<SecType, TotalCcyCash>>()
        for (Portfolio in getPortfolioModels()) {
            Portfolio.totalCcyCash2
                .observeForever {
                    // Each emission replaces the entry for its type and publishes the same map
                    // again; a null emission throws.
                    cashByType.put(Portfolio.secType, it!!)
                    ret.value = cashByType
                }
        }
        ret
    }

    fun refresh() {
        getPortfolioModels().forEach {
            it.onDestroy()
        }
    }

    /**
     * 合并所有账户的现金余额
     */
    fun getTotalCcyCashLiveData(): MutableLiveData<Map<SecType, TotalCcyCash>> {
        return cashLiveData.value
    }

    fun getPortfolioModels(): List<PortfolioModel> {
        return portfolioModels.value
    }
}
