/*
 * Immutable request carrying a list of sub codes plus paging values.
 */
package com.sina.ggt.httpprovider.data

data class RequestSubCode(
    val subCodeList: List<String>,
    val pageNo: Int, /*页码*/
    val pageSize: Long/*每页记录数*/
)
