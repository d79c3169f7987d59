/*
 * Data class bundling option stock codes, an option type and paging values.
 */
package com.sina.ggt.httpprovider.data

data class RequestOptionCode(val optionStockList: List<String>,
                             val optionType: Int,
                             val sortTimestamp: Long,
                             val pageSize: Int)
