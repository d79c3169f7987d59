package com.mt.trade.base.data.entity

/**
 * 货币兑换参数
 */
data class CurrencyExchangeParam(var sectType:String,
                            var side:String,
                            var orderQty:Int,
                            var currencyOut:String,//卖出货币
                            var currencyAmtOut:Double,//卖出金额
                            var currencyIn:String,//买入货币
                            var currencyAmtIn:Double,//买入金额
                            var exchangeRates:Double,//外汇兑换率
                            var remark:String)
