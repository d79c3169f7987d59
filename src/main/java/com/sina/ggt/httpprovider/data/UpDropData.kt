package com.sina.ggt.httpprovider.data

//上涨下跌的个数
data class UpDropData(
        val TradingDay: Int,
        val Time: Int,
        val UpNum: Int,
        val DownNum: Int,
        val BalNum: Int,
        val TotalNum: Int,
        val Info: upDropDataNumber
)
