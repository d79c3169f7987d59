package com.sina.ggt.httpprovider.data

/**
 * 沪深热门排行的一只股票 (getHSHotRank)，数值均为字符串。exchangeCode 为交易所代码加股票代码，如 SZ000001；code 为其股票代码 000001。
 * priceLimit 为涨跌幅，changeAmount 为涨跌额，volume/amount 为成交量/额。
 */
data class HSHotRankQuote(
        val exchangeCode: String = "",
        val name: String = "",
        val price: String = "0.0",
        val highest: String = "0.0",
        val lowest: String = "0.0",
        val open: String = "0.0",
        val prevClose: String = "0.0",
        val priceLimit: String = "0.0",
        val changeAmount: String = "0.0",
        val volume: String = "0",
        val amount: String = "0",
        val turnover_ratio: String = "0.0",
        val min5_chgpct: String = "0.0",
        val amplitude: String = "0.0",
        val vol_ratio: String = "0.0"
) {
    /** The exchange letters that lead the code. */
    val exchange: String
        get() = exchangeCode.takeWhile { it.isLetter() }

    /** The code without its exchange letters, as the detail and the quote socket know it. */
    val code: String
        get() = exchangeCode.drop(exchange.length)

    val formatVolume: Double
        get() = volume.toDoubleOrNull() ?: 0.0
}
