/*
 * Holds eight ranked stock lists, four per group; getStockList returns one group's four lists
 * ordered rise, fall, volume, TsDesc.
 */
package com.sina.ggt.httpprovider.data

data class MGRankResult(
    val chinaRise: MGRankStockList,
    val chinaFall: MGRankStockList,
    val chinaVolume: MGRankStockList,
    val chinaTsDesc: MGRankStockList,
    val techRise: MGRankStockList,
    val techFall: MGRankStockList,
    val techVolume: MGRankStockList,
    val techTsDesc: MGRankStockList
) {
    fun getStockList(type: Int): List<List<MGRankStock>> {
        // Any type other than TYPE_CHINA, including unknown values, yields the tech lists.
        return if (type == TYPE_CHINA) {
            listOf(chinaRise.data, chinaFall.data, chinaVolume.data, chinaTsDesc.data)
        } else {
            listOf(techRise.data, techFall.data, techVolume.data, techTsDesc.data)
        }
    }

    companion object {
        const val TYPE_CHINA = 0
        const val TYPE_TECH = 1
    }
}
