package com.nortevio.quotation.list.model

/**
 * 板块实体
 *
 * @param rate 涨跌幅度
 */
data class PlateQuote(
    val name: String,
    val code: String,
    val market: String,
    val exchange: String,
    val rate: Double,
    val topName: String
)
