package com.sina.ggt.httpprovider.data

/**
 * 板块排行请求 (getPlateRank)。plateType 取 BKPlateResult 的 TYPE_HY / TYPE_GN / TYPE_DQ。
 * The plate rank page (PlateRankRepository) also sends the order (asc: 1 ascending, 0 otherwise),
 * the sort column, the first row and the row count; fields left null are not sent.
 */
data class BKPlateRequest(
        val plateType: Int,
        val asc: Int? = null,
        val rank: Int? = null,
        val start: Int? = null,
        val limit: Int? = null,
        val indexCode: Int = 0,
        val market: String? = null
)
