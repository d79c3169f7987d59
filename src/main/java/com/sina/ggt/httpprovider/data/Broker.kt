package com.sina.ggt.httpprovider.data

/**
 * 港股通 经济行情 经济日历  数据源
 */
data class Broker(val latedmargin: Double? = 0.0, val ratingagency: String? = "")
