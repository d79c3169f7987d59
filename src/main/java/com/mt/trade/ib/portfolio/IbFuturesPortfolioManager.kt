package com.mt.trade.ib.portfolio

import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.repository.TradeDataRepository
import com.mt.trade.base.module.portfolio.PortfolioManager
import com.mt.trade.base.module.portfolio.PortfolioModel

class IbFuturesPortfolioManager(dataRepository: TradeDataRepository) :
    PortfolioManager(dataRepository) {

    /**
     * Only a futures model is created, so lookups succeed only for SecType.FUT.
     */
    override fun loadPortfolioModels(): List<PortfolioModel> {
        return listOf(IbPortfolioModel(dataRepository, SecType.FUT))
    }

    override fun getPortfolioModel(type: String): PortfolioModel {
        // Throws NullPointerException when no model's secType name equals type.
        return getPortfolioModels().firstOrNull { it.secType.name == type }!!
    }

}
