/*
 * Wraps a list of HSGTVisableFundModel entries as one response object.
 */
package com.sina.ggt.httpprovider.data.quote

data class HSGTVisableFundResult(
        var list: List<HSGTVisableFundModel>//总份数占比
)
