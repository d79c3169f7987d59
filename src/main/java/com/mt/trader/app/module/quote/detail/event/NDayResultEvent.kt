/*
 * Pairs an N-day result with the stock it belongs to.
 */
package com.mt.trader.app.module.quote.detail.event

import com.lorneza.data.Stock
import com.sina.ggt.httpprovider.data.NDayResult

data class NDayResultEvent(val nDayResult: NDayResult, val stock: Stock)
