package com.sina.ggt.httpprovider.data.quote

/**
 * Defaults give an empty Year and a fresh empty list per instance.
 */
data class BigEvent(
        var Year: String = "",
        var List: ArrayList<BigEventInfo> = arrayListOf()
)
