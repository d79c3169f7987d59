package com.velretro.trade.module.fund

import com.mt.trade.base.data.entity.DailyBill

/**
 * 带有是否是 Header 的数据 Wrapper
 */

data class DailyBillWrapper(val dailyBill: DailyBill, val isHeader: Boolean)
