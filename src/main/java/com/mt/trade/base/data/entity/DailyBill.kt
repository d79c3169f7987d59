package com.mt.trade.base.data.entity

/**
 * 结算单邮寄
 */
data class DailyBill(var sendMonth: Int? = 0,//是否开通月邮寄
                     var sendMonthDaily: Int? = 0,//是否开通月邮寄每日对账
                     var fileUrl: String? = "")
