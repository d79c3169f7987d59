package com.velretro.trade.module.fund

import com.mt.trade.base.data.entity.MonthlyBill

/**
 * 带有是否是 Header 的数据 Wrapper
 */

data class MonthlyBillWrapper(val monthlyBill: MonthlyBill, val isHeader: Boolean)
