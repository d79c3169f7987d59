package com.nortevio.quotation.list.fundflow

/**
 * value is sent as rankKind and follows the numbering in requestPlateFinance's doc.
 */
enum class RankKind(val value: Int) {
    NetMaxOrd(1),//净最大单
    NetMainIn(2),//净流入额
    MainIn(3),//流入额
    MainOut(4),//流出额
    PlateRate(5)//涨跌幅
}
