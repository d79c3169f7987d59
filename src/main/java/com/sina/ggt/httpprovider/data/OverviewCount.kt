/*
 * Holds counts of rising, falling and flat items, plus each group's proportion, as immutable
 * values.
 */
package com.sina.ggt.httpprovider.data

data class OverviewCount(val RizeCount: Int,  // 上涨家数
                         val FallCount: Int,     // 下跌家数
                         val FlatCount: Int,    // 平盘家数
                         val RisePercent: Float,    // 上涨比例
                         val FallPercent: Float,   // 下跌比例
                         val FlatPercent: Float    // 平盘比例
)
