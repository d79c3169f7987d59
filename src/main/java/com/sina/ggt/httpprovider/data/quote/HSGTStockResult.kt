/*
 * Pairs HSGTStock records with HSDate values; both lists lack defaults.
 */
package com.sina.ggt.httpprovider.data.quote

data class HSGTStockResult(
        var list:List<HSGTStock>,
        var data:List<HSDate>
)
