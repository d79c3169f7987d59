package com.mt.trade.base.data.entity.ayers

/**
 * 產品資訊模型
 */

data class Product(
    var approvedDepositQty: String? = null,
    var approvedWithdrawalQty: String? = null,
    var availQty: String? = null,
    var availSellQty: String? = null,
    var avgCost: String? = null,
    var big5: String? = null,
    var ccy: String? = null,
    var contractMonth: String? = null,
    var delayPrice: String? = null,
    var eng: String? = null,
    var exchangeCode: String? = null,
    var gb: String? = null,
    var loanPercent: String? = null,
    var mv: String? = null,
    var oddLotQty: String? = null,
    var osSellQty: String? = null,
    var pendingDepositQty: String? = null,
    var pendingWithdrawalQty: String? = null,
    var pl: String? = null,
    var prevQty: String? = null,
    var price: String? = null,
    var productCode: String? = null,
    var productGroup: String? = null,
    var productName: String? = null,
    var qty: String? = null,
    var rate: String? = null,
    var todayBuy: String? = null,
    var todaySell: String? = null,
    var todayTradeNetQty: String? = null,
    var unclearedQty: String? = null
)
