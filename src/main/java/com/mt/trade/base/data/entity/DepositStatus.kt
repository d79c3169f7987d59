package com.mt.trade.base.data.entity

/**
 * 入金状态
 */
data class DepositStatus(var depositRecord: Boolean,// true-已入金，false-未入金
                    var depositSuccess: Boolean // 该客户是否入金成功
)
