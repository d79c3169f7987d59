package com.sina.ggt.httpprovider.data

/**
 * 热门板块成分股
 */
data class GMHotPlateSubStock(
        val symbol: String,//股票代码
        val name: String,//股票名字
        val exchange: String,//所属市场
        val market: String,//股票交易中心
        val lastPrice: Double,//现价
        val profit: Double//涨跌幅正负百分比

) {
    /**
     * Scales profit by 100 with no rounding, so -0.5 gives -50.0.
     */
    val formatProfit: Double
        get() = profit * 100
}
