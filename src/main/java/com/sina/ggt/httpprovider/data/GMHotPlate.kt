package com.sina.ggt.httpprovider.data

data class GMHotPlate(
        val code: String = "",//板块代码
        val name: String = "",//板块名字
        val market: String = "",//交易中心
        val exchange: String = "",//所属市场，HK 港股，US 美股
        val symbol: String = "",//板块代码
        val profit: Double = 0.0,//涨跌幅百分比
        val maxUp: HotPlateMaxUp = HotPlateMaxUp() //上涨股票
) {

    /**
     * Scales profit by 100, so 0.25 gives 25.0.
     */
    val formatProfit: Double
        get() = profit * 100

}
