/*
 * Mutable sector record; the text fields and both stock lists start null, and the numeric fields
 * start at zero until they are assigned.
 */
package com.sina.ggt.httpprovider.data

class SectorDetail {
    var market: String? = null
    var code: String? = null
    var name: String? = null
    var introduction: String? = null
    var description: String? = null
    var up_down: Double = 0.toDouble()
    var rise: Int = 0
    var fall: Int = 0
    var flat: Int = 0
    var industryStocks: List<ElementStock>? = null// 行业成分股
    var elementStocks: List<ElementStock>? = null// 所有成分股


    /**
     * Builds a new fixed array of two labels on each call, independent of every field.
     */
    fun findAllTags(): Array<String> = arrayOf("今日龙头", "人气龙头")
}
