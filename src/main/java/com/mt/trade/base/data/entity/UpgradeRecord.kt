/*
 * Holds the status and account type of an account upgrade application, with isCompleted as its
 * only derived value.
 */
package com.mt.trade.base.data.entity

/**
 *
 *   @desc:开通升级账户记录
 *
 */

data class UpgradeRecord(
    /**
     * 申请状态：0申请中，1审核中，-1未申请
     */
    var status: Int,
    /**
     * 账户类型
     */
    var accType: String
) {
    /**
     * Compares against 1, a value APPLY_COMPLETED shares with CHECKING. Any other status,
     * including -1 and 0, gives false.
     */
    val isCompleted: Boolean get() = status == APPLY_COMPLETED

    companion object {
        const val NOT_APPLY: Int = -1
        const val APPLYING = 0
        const val APPLY_COMPLETED = 1
        const val CHECKING = 1
        const val FREE_UPGRADE = 0
    }
}
