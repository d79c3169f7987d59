/*
 * Wraps a non-null list of HotSearchStock entries.
 */
package com.sina.ggt.httpprovider.data

data class HotSearchStockResult(
        val list: List<HotSearchStock>
)
