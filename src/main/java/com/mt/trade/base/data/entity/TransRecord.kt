/*
 * Holds one transfer record as a mutable data class. Nothing in the class checks its fields, so
 * transDirection is only expected to carry STK_FUT or FUT_STK, and status one of the STAT_ codes.
 */
package com.mt.trade.base.data.entity

/**
 *
 *   @desc: 出入金记录
 *
 */

data class TransRecord(
    var createTime: Long,
    var cusId: String?,
    var flAccount: String?,
    var futAccount: String?,
    var ibStatus: Int,
    var id: Int?,
    var masterAccount: String?,
    var recordId: String?,
    var reqId: String?,
    var status: Int?,
    var stkAccount: String?,
    var transAmount: String,
    var transCurrency: String,
    var transDirection: Int,
    var updateTime: Long
) {
    /**
     * The status codes step by tens from 10 to 40. Because status is nullable, a record may carry
     * none of them.
     */
    companion object {
        //  1=證轉期(stock to futures)
        const val STK_FUT = 1

        //  2=期轉證(futures to stock)
        const val FUT_STK = 2

        //  10=正在转账
        const val STAT_ING = 10

        //  20= 未审核
        const val STAT_UNRSP = 20

        //  30=转账失败
        const val STAT_FAIL = 30

        //  40=转账成功
        const val STAT_SUCC = 40

    }
}
