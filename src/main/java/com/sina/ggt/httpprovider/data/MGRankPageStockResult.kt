package com.sina.ggt.httpprovider.data

/**
 * 美股排行的一页股票。
 */
data class MGRankPageStockResult(val symbol: List<MGRankPageStock>)
