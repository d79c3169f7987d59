/*
 * Pairs two optional stocks, each defaulting to null.
 */
package com.sina.ggt.httpprovider.data.home

import com.lorneza.data.Stock

data class CombinationStock(
    val stock1: Stock? = null,
    val stock2: Stock? = null
)
