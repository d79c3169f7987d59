package com.sina.ggt.httpprovider.data

/**
 * 美股排行分页 (getMGStockRankPage)：result.data 为 MGRankPageStockResult。
 */
data class MGRankPageResult(val result: Data) {
    data class Data(val data: Any?)
}
