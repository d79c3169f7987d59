/*
 * Lists the period choices for the region ranking, each carrying the text label shown for it.
 */
package com.nortevio.quotation.list.rank.region

/**
 * 地区榜单 周期维度
 */
enum class RegionRankPeriod(val label: String) {
    ThreeMin("3分钟涨跌幅"),
    FiveDay("5日涨跌幅"),
    TenDay("10日涨跌幅"),
    TwentyDay("20日涨跌幅"),
    SixtyDay("60日涨跌幅"),
    OneTwoZeroDay("120日涨跌幅"),
    TwoFiveZeroDay("250日涨跌幅"),
    Year("年初至今")
}
