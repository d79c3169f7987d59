/*
 * Null-tolerant Stock extensions that classify a stock by exchange flags; a null receiver always
 * yields false.
 */
package com.mt.trader.app.module.quote.detail

import com.lorneza.data.Stock

fun Stock?.isFutures() = this?.let { it.isFuExchange } ?: false

fun Stock?.isHkHsUsStock() = this?.let { !it.isFuExchange && (it.isHkExchange || it.isHsExchange || it.isHsExchange || it.isUsExchange) } ?: false
