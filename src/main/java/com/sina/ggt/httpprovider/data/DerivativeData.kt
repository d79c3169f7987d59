package com.sina.ggt.httpprovider.data

/**
 * @Description: 衍生品实体类
 */
data class DerivativeData(
    val maturityDate: String? = "",  //到期时间
    val secuAbbr: String? = "",  //证券简称
    val secuCode: String? = "",  //证券Code
    val exchange: String? = "",  //交易所
    val market: String? = "",  //市场
    val gearing: Float? = 0f,  //实际杠杆
    val moneyness: Float? = 0f,  //虚实值
    val lastPrice: Float? = 0f,  //最新价
    val updown: Double? = 0.0,  //涨跌幅
    val volume: Float? = 0f,  //成交量
    val amount: Float? = 0f,  //成交额
)
