/*
 * Supplies the Ayers portfolio models to the base PortfolioManager: a single stock model built on
 * the shared repository, and a lookup of a model by the name of its security type.
 */
package com.mt.trade.ayers.portfolio

import com.mt.trade.base.data.repository.TradeDataRepository
import com.mt.trade.base.module.portfolio.PortfolioManager
import com.mt.trade.base.module.portfolio.PortfolioModel

class AyersPortfolioManager(dataRepository: TradeDataRepository) : PortfolioManager(dataRepository) {

    override fun loadPortfolioModels(): List<PortfolioModel> {
        return listOf(AyersPortfolioModel(dataRepository))
    }

    /**
     * Stops at the first model whose secType name equals type; if none matches, the final !!
     * throws.
     */
    override fun getPortfolioModel(type: String): PortfolioModel {
        var model: PortfolioModel? = null
        run breaking@{
            getPortfolioModels().forEach {
                if (it.secType.name == type) {
                    model = it
                    return@breaking
                }
            }
        }
        return model!!
    }
}
