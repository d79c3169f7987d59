package com.sina.ggt.httpprovider.data

/**
 * 热门板块成分股
 */
data class GMHotPlateSubResult(
        val list: List<GMHotPlateSubStock>
)
