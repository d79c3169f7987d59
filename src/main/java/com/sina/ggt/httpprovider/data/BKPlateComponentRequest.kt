package com.sina.ggt.httpprovider.data

/**
 * 板块成分股请求 (getPlateRankComponents)。asc 1 为升序、0 为降序，start/limit 为分页。
 */
data class BKPlateComponentRequest(
        val asc: Int,
        val rank: String,
        val start: Int,
        val limit: Int
)
