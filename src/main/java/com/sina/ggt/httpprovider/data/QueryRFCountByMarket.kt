/*
 * Groups three nullable count results, one for each index, and any of them may be absent.
 */
package com.sina.ggt.httpprovider.data

data class QueryRFCountByMarket(
        val hscci: CountResult?,
        val hscei: CountResult?,
        val hsi: CountResult?
)
