/*
 * Bundles column codes with paging values; hasContent defaults to true when omitted.
 */
package com.sina.ggt.httpprovider.data

data class RequestRealTimeCode(val columnCodes: List<String>,
                               val hasContent: Boolean = true,
                               val sortTimestamp: Long,
                               val pageSize: Long)
