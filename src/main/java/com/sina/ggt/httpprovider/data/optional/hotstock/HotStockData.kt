package com.sina.ggt.httpprovider.data.optional.hotstock

/**
 * 热门股票返回data
 */
data class HotStockData(
    val stockList: List<HotStockBean>
)
