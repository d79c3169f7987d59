/*
 * Wraps one Stock in a read-only property and has no further state or behavior.
 */
package com.nortevio.quotation.list.event

import com.lorneza.data.Stock

class RankStockEvent(val stock: Stock)
