package com.velretro.trade.module.order.history

import com.mt.trade.base.util.PriceFormatter
import com.mt.trade.base.data.entity.TradeResult

import java.util.Calendar
import java.util.Date

object DateRangeChecker {

    /**
     * Accepts the range only if [from] is not after [to] and both lie within the last two months.
     * Returns code 0 on success and -2 otherwise.
     */
    @JvmStatic
    fun checkDateRange(from: Date, to: Date): TradeResult<String> {
        // This is checked first, so a reversed range gets its own message.
        if (from.after(to)) {
            PriceFormatter.showToast("终止日期小于起始日期")
            return TradeResult<String>().apply { code = -2 }
        }

        // The cutoff is midnight two calendar months back, so the window spans 59 to 62 days
        // depending on the months.
        val date = Calendar.getInstance()
        date.set(Calendar.SECOND, 0)
        date.set(Calendar.HOUR_OF_DAY, 0)
        date.set(Calendar.MINUTE, 0)
        date.set(Calendar.MILLISECOND, 0)
        date.add(Calendar.MONTH, -2)
        val lastCanQueryTime = date.time

        if (from.before(lastCanQueryTime) || to.before(lastCanQueryTime)) {
            PriceFormatter.showToast("仅支持查询最近60天的记录")
            return TradeResult<String>().apply { code = -2 }
        }
        return TradeResult<String>().apply { code = 0 }
    }
}
