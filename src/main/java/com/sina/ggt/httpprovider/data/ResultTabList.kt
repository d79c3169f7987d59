/*
 * Pairs a total with a mutable list of SubTabCode entries.
 */
package com.sina.ggt.httpprovider.data

data class ResultTabList(
    val total: Int, val data: MutableList<SubTabCode>
)
