package com.mt.trade.base.module.portfolio

interface PortfolioRepository {
    /**
     * Both calls return rx.Observable of a TradeResult wrapping an Ayers balance or buying power result.
     */
    fun fetchClientBalance(accountId: String, currency: String, isForce: Boolean): rx.Observable<out com.mt.trade.base.data.entity.TradeResult<com.mt.trade.base.data.entity.ayers.AyersClientBalance>>

    fun buyingPowerEnquiry(
        orderToken: String,
        currencyType: String
    ): rx.Observable<out com.mt.trade.base.data.entity.TradeResult<com.mt.trade.base.data.entity.ayers.AyersBwr>>
}
