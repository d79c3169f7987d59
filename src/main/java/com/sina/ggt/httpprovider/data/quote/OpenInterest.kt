/*
 * Maps one contract's JSON record onto Kotlin properties. Gson matches each capitalized key, such
 * as PreClosePrice, to its camel-case property through @SerializedName.
 */
package com.sina.ggt.httpprovider.data.quote

import com.google.gson.annotations.SerializedName

data class OpenInterest(
        @SerializedName("PreClosePrice") var preClosePrice: Double,          // 上次收盘价
        @SerializedName("PreOpenInterest") var preOpenInterest: Double,          // 上次持仓量
        @SerializedName("Symbol") val symbol: String,                   // 合约代码
        @SerializedName("Volume") var volume: Double,        // 成交量
        @SerializedName("TradingDay") val tradingDay: Long                  // 交易时间
)
