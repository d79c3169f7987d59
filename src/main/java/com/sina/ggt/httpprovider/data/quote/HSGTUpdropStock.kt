/*
 * Mutable record of one instrument, with capitalized property names and empty-string defaults.
 */
package com.sina.ggt.httpprovider.data.quote

data class HSGTUpdropStock (
        var Type : String = "",
        var Exchange : String = "",
        var InstCode : String = "",
        var InstName : String = ""
)
