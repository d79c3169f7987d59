/*
 * Holds a single Stock as a read-only property and nothing else.
 */
package com.nortevio.quotation.list.event

import com.lorneza.data.Stock

class StockWrapper(val stock: Stock)
