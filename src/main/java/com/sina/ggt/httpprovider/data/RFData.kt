/*
 * Carries one index's rise, fall and flat counts; rizeCount, fallCount and flatCount just return
 * those constructor values, which default to zero.
 */
package com.sina.ggt.httpprovider.data

/**
 * 指数的涨跌平家数：rise 上涨、fall 下跌、plain 平盘。code 为指数代码。
 */
data class RFData(
        val rise: Int = 0,
        val fall: Int = 0,
        val plain: Int = 0,
        val code: String = ""
) {
    val rizeCount: Int
        get() = rise

    val fallCount: Int
        get() = fall

    val flatCount: Int
        get() = plain
}
