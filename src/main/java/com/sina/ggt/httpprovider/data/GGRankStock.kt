package com.sina.ggt.httpprovider.data

data class GGRankStock(
    val symbol: String,//股票代码
    val name: String,//股票名字
    val market: String,//股票交易中心
    val exchange: String,//所属市场
    val price: String,//现价
    val chg: String//涨跌幅百分比

) {
    /**
     * Empty gives 0.0; a ratio is multiplied by 100, so "0.015" gives 1.5, and a value already in
     * percent has its "%" dropped, so "1.5%" gives 1.5.
     */
    val formatChange: Double
        get() {
        return when (chg.isEmpty()) {
            true -> 0.0
            else -> if (chg.contains("%")) chg.replace("%", "").toDouble() else chg.toDouble() * 100
        }
    }

    val symbolCode: String
        get() {
        return if (exchange.startsWith("HK")) {
            // Adds one zero only: "0700" becomes "00700".
            if (symbol.length != 5) {
                "0${symbol}"
            } else {
                symbol
            }
        } else {
            symbol
        }
    }
}
