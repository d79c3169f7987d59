/*
 * Pairs a creation date string with its week label; neither may be null.
 */
package com.sina.ggt.httpprovider.data.quote

data class HSDate(
        var create_date: String,
        var week: String
)
