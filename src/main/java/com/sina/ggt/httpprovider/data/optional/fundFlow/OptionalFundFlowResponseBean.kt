package com.sina.ggt.httpprovider.data.optional.fundFlow

/**
 * No defaults and non-null types, so every field must be supplied when constructing.
 */
data class OptionalFundFlowResponseBean(
    val Ei: Double,//成交额
    val Rate: Double,//涨跌幅
    val LsPri: Double,//现价
    val NetMaxOrd: Double,//超大单净额
    val NetMainIn: Double,//净主力流入
    val MainIn: Double,//主力流入
    val MainOut: Double,//主力流出
    val SecurityCode: String,//股票Code
    val SecurityName: String//股票Name
)
