/*
 * Immutable holder of the four values sent with a single-stock request.
 */
package com.sina.ggt.httpprovider.data

data class RequestSingleStock(
        val marketStock: String,
        val optionType: Int,
        val sortTimestamp: Long,
        val pageSize: Int
)
