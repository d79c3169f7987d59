package com.sina.ggt.httpprovider.data

/**
 * 板块的一只成分股。formatRate 为涨跌幅。
 */
data class BKPlateComponent(
        val code: String = "",
        val exchange: String = "",
        val securityName: String = "",
        val lsPri: Double = 0.0,
        val formatRate: Double = 0.0
)
