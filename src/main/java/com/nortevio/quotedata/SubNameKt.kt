/*
 * Gives every Stock a subName property, backed by one shared delegate with the fallback enabled.
 */
package com.nortevio.quotedata

import com.lorneza.data.Stock

private val subNameDelegate = SubNameDelegate(true)

val Stock.subName: String? by subNameDelegate
