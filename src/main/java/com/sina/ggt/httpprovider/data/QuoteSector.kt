/*
 * Describes a sector quote and its member stocks; every field has a default, so the class can be
 * built with no arguments.
 */
package com.sina.ggt.httpprovider.data

import org.joda.time.DateTime

/**
 * updateTime defaults to the time of construction in epoch milliseconds, taken from Joda-Time.
 */
data class QuoteSector(
        var name: String = "",
        val id: String = "",  //股票标识code
        val code: String = "",
        val market: String = "", //市场标识
        val type: String = "",
        var introduction: String = "",
        val updateTime: Long = DateTime().millis,
        val upDown: Double = 0.0,
        var elementStocks: List<SubStock> = listOf()
)
