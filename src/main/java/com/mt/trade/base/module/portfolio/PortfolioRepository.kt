package com.mt.trade.base.module.portfolio

interface PortfolioRepository {
    /**
     * Both calls return h.e_2 of a TradeResult wrapping an Ayers balance or buying power result.
     */
    fun fetchClientBalance(accountId: String, currency: String, isForce: Boolean): h.e_2<out com.mt.trade.base.data.entity.TradeResult<com.mt.trade.base.data.entity.ayers.AyersClientBalance>>

    fun buyingPowerEnquiry(
        orderToken: String,
        currencyType: String
    ): h.e_2<out com.mt.trade.base.data.entity.TradeResult<com.mt.trade.base.data.entity.ayers.AyersBwr>>
}
