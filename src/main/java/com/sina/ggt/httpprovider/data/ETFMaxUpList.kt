/*
 * Wraps an optional list of ETFMaxUp entries, which defaults to an empty list.
 */
package com.sina.ggt.httpprovider.data

data class ETFMaxUpList(val list:List<ETFMaxUp>? = emptyList())
