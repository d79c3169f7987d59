package com.sina.ggt.httpprovider.data

/**
 * 板块排行请求 (getPlateRank)。plateType 取 BKPlateResult 的 TYPE_HY / TYPE_GN / TYPE_DQ。
 */
data class BKPlateRequest(
        val plateType: Int,
        val indexCode: Int = 0
)
