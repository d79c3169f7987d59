package com.mt.trade.base.data.entity

/**
 *
 *   @desc: 出金规则
 *
 */

data class WithdrawalRule(
    /**
     * 账号
     */
    var bankAccount: String?,
    var bankName: String?,
    var bankType: String?,
    /**
     * 手续费
     */
    var charges: Double?,
    //币种
    var currency: String?,
    /**
     * 最大出金额度
     */
    var maxAmount: Double?,
    /**
     * 最低出金额度
     */
    var minAmount: Double?,
    var recordId: String?,
    /**
     * 当前状态
     */
    var status: Int?
)
