package com.sina.ggt.httpprovider.data

/**
 * 板块成分股 (getPlateRankComponents)。
 */
data class BKPlateComponentResult(val datas: List<BKPlateComponent>)
