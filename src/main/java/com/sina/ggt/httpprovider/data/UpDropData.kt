package com.sina.ggt.httpprovider.data

import com.google.gson.annotations.SerializedName

//上涨下跌的个数
data class UpDropData(
        @SerializedName("TradingDay") val tradingDay: Int,
        @SerializedName("Time") val time: Int,
        @SerializedName("UpNum") val upNum: Int,
        @SerializedName("DownNum") val downNum: Int,
        @SerializedName("BalNum") val balNum: Int,
        @SerializedName("TotalNum") val totalNum: Int,
        @SerializedName("Info") val info: upDropDataNumber
)
