/*
 * Describes a new stock listing whose four string fields Gson reads from capitalized JSON keys.
 */
package com.sina.ggt.httpprovider.data

import com.google.gson.annotations.SerializedName

/**
 * Only darkTradingTime is mutable and lacks a SerializedName, so it can be assigned after parsing.
 */
data class HKNewIPO (
        @SerializedName("StockCode") val stockCode: String? = "",
        @SerializedName("StockMarket") val stockMarket: String? = "",
        @SerializedName("StockName") val stockName: String? = "",
        @SerializedName("DarkTradingDay") val darkTradingDay: String? = "",//暗盘交易时间
        var darkTradingTime:Long? = 0//暗盘时间转换成毫秒时间戳
)
