/*
 * One searched stock entry, and every field must be passed because none has a default.
 */
package com.sina.ggt.httpprovider.data

data class HotSearchStock(
        val name: String,
        val code: String,
        val market: String,
        val exchange: String,
        val inTime: Long
)
