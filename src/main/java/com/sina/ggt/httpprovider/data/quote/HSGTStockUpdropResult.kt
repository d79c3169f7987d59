/*
 * Wraps a list of HSGTUpdropStock entries; the list has no default.
 */
package com.sina.ggt.httpprovider.data.quote

data class HSGTStockUpdropResult(
        var list:List<HSGTUpdropStock>
)
