package com.nortevio.quotation.list.fundflow

/**
 * The same five sort columns as RankKind, but with separate codes used for the optional list.
 */
enum class OptionalSortKey(val value: Int) {
    NetMaxOrd(1000007),//净最大单
    NetMainIn(1000008),//净流入额
    MainIn(1000009),//流入额
    MainOut(1000010),//流出额
    PlateRate(1000011)//涨跌幅
}
