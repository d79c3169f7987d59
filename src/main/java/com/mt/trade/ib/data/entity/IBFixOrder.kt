/*
 * Order record with quantities, prices, status and timestamps for one order. Its ordStatus holds
 * one of the string codes in the companion object.
 */
package com.mt.trade.ib.data.entity

/*
    status 报撤状态
    Q待报；已接单
    FEX全部成交
    PEX部部分成交
    REJ已报单被拒绝
    CAN单成功
    PCAN部分撤成功
    SUB订单确认(报单成功)
 */

data class IBFixOrder(
        val avgPx: String,
        val createTime: Long,
        val cumQty: Double,
        val currency: String,
        val exchange: String,
        val leavesQty: Double,
        val ordStatus: String,
        val orderNo: String,
        val orderQty: Double,
        val orderType: String,
        val price: Double,
        val rejectReason: String,
        val rejectCode: Long? = 0L,
        val secType: String,
        val side: String,
        val symbol: String,
        val localSymbol: String,
        val stopPx: Double,
        val symbolName: String,
        val transactTime: Long?,
        val updateTime: Long,
        val forceOnlyRTH: String = "0",//美股 强制在正常交易时间 0关闭 1开启
        var optType: String? = "0"//1:撤单 2:改单
) {
    /**
     * Status codes compared against ordStatus, matching the status comment above. SUB is the only
     * negative code.
     */
    companion object {
        const val SUB = "-1"
        const val Q = "1"
        const val FEX = "2"
        const val PEX = "3"
        const val REJ = "4"
        const val CAN = "5"
        const val PCAN = "6"
        /**
         * Codes 7 and 8 have no entry in the status comment. They sit beside optType, where 1
         * marks a cancel and 2 a modify.
         */
        const val CANING = "7"
        const val CHANGING = "8"
    }
}
