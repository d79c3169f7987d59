/*
 * Display-ready strings for one wave list row: time, name, action, change.
 */
package com.mt.trader.app.module.quote.detail.individual.wave

data class Wave(
    val time: String,
    val name: String,
    val action: String,
    val change: String
)
