/*
 * Holds one currency's account figures as nullable strings, along with an optional Product list
 * and a required integer riskLevel.
 */
package com.mt.trade.ib.data.entity

/**
 * Every amount is held as a String, so callers must parse it before doing arithmetic. Only
 * unrealizedPnL and initMarginReq default to null, so every other parameter must be passed.
 * Generated equality compares all fields.
 */
data class CurPortfolio (
        var availableFunds_C: String?,
        var availableFunds_S: String?,
        var ccy: String?,
        var netLiquidation: String?,
        var netLiquidationByCurrency: String?,
        var netLiquidation_C: String?,
        var netLiquidation_S: String?,
        var pasharesValue: String?,
        var pasharesValue_C: String?,
        var pasharesValue_S: String?,
        var product: List<Product>?,
        var stockMarketValue: String?,
        var totalCashBalance: String?,
        var totalCashValue_C: String?,
        var totalCashValue_S: String?,
        var buyingPower: String?,
        var osBuy: String?,
        var availableFunds: String?,
        var realizedPnL: String?,
        var unrealizedPnL: String? = null,
        var totalCashValue: String?,
        var maintMarginReq: String?,
        var initMarginReq: String? = null,
        var riskLevel:Int
        )
