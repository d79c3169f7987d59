/*
 * Holds a start and end time, a Margininfo list and a modification time, all nullable.
 */
package com.sina.ggt.httpprovider.data

data class FinanceHistoryResult(
    val EndDate: Long? = 0,
    val StartDate: Long? = 0,
    val margininfos: List<Margininfo>? = listOf(),
    val modifytime: Long? = 0
)
