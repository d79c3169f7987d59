package com.sina.ggt.httpprovider.data

data class GZStock(
        val code: String,//code 代码
        val name: String,//name 名称
        val market: String,//market 市场
        val exchange: String,// exchange 交易所
        val lastPrice: Double,//现价
        val profit: Double,//涨跌幅
        val diff: Double //涨跌额
) {
    /**
     * Scales the ratio by 100 for display, so a profit of 0.0123 gives 1.23.
     */
    val formatProfit
        get() = profit * 100

    // HK codes that are not five digits long get a leading zero
    val symbolCode: String
        get() {
        // Only one zero is ever added: "123" becomes "0123", and a six-character code also gets
        // one.
        if (exchange.contains("HK") && code.length != 5) {
            return "0$code"
        } else {
            return code
        }
    }
}
