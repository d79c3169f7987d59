package com.mt.trade.ib.portfolio

import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.repository.TradeDataRepository
import com.mt.trade.base.module.portfolio.PortfolioManager
import com.mt.trade.base.module.portfolio.PortfolioModel

class IbFuturesPortfolioManager(dataRepository: TradeDataRepository) :
    PortfolioManager(dataRepository) {

    /**
     * The futures model and the securities side's (its cash is what a fund transfer from STK may move).
     */
    override fun loadPortfolioModels(): List<PortfolioModel> {
        return listOf(IbPortfolioModel(dataRepository, SecType.FUT), IbPortfolioModel(dataRepository, SecType.STK))
    }

    override fun getPortfolioModel(type: String): PortfolioModel {
        // Throws NullPointerException when no model's secType name equals type.
        return getPortfolioModels().firstOrNull { it.secType.name == type }!!
    }

}
