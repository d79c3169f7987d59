package com.sina.ggt.httpprovider.data

/**
 * 各指数的涨跌平家数 (queryRFCountByMarket)。
 */
data class RFDataList(val list: List<RFData>? = null) {

    /**
     * The entry whose code equals the given one, or null.
     */
    fun getRFDataByCode(code: String?): RFData? = list?.firstOrNull { it.code == code }
}
