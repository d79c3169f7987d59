/*
 * Holds one page of stock change records, with the paging counts kept as strings that default to
 * empty.
 */
package com.sina.ggt.httpprovider.data.course

data class WareHouseChangeInfo(
    val data: List<WareHouseStockInfo> = emptyList(),
    val total: String = "",
    val pages: String = "",
    val num: String = "",
    val page: String = ""
)
