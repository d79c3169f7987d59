/*
 * Gson fills four ranking lists from the hk_up, hk_down, gem_up and gem_down keys, and
 * getStockList picks which of them to return by one of the companion board types.
 */
package com.sina.ggt.httpprovider.data

import com.google.gson.annotations.SerializedName

/**
 * 港股通涨跌榜
 */
data class GGRankResult(
    @SerializedName("hk_up") val hkUp: List<GGRankStock>,
    @SerializedName("hk_down") val hkDown: List<GGRankStock>,
    @SerializedName("gem_up") val gemUp: List<GGRankStock>,
    @SerializedName("gem_down") val gemDown: List<GGRankStock>
) {
    companion object {
        /**主板*/
        const val TYPE_MAIN_BOARD = 0

        /**创业板*/
        const val TYPE_GEM = 1

        /**两个板块*/
        const val TYPE_MAIN_BOARD_AND_GEM = 2
    }

    fun getStockList(type: Int): ArrayList<List<GGRankStock>?> {
        return when (type) {
            TYPE_MAIN_BOARD -> arrayListOf(this.hkUp)
            // Both boards give four lists, main board before GEM and up before down; any other
            // type, not only TYPE_GEM, gets gemUp alone.
            TYPE_MAIN_BOARD_AND_GEM -> arrayListOf(this.hkUp, this.hkDown, this.gemUp, this.gemDown)
            else -> arrayListOf(this.gemUp)
        }
    }
}
