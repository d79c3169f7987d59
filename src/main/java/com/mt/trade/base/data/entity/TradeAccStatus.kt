/*
 * Holds the nullable status fields of one trade account and derives from them a single status
 * code, a route name and a display percentage. getOpenStatus checks login first, then isEmpty,
 * then flAccount and depositingStatus, and only then the opening progress. clear and copy change
 * the instance in place. clear also resets lastTradeAccountType, but copy leaves it unchanged.
 */
package com.mt.trade.base.data.entity

import com.mt.trade.base.module.account.TradeAccountManager

/**
 * Desc  交易账号相关状态信息
 */
data class TradeAccStatus(
    var depositingStatus: Int? = null, //存款状态
    var flAccount: String? = null, //对应交易账号ID
    var noOpenAccStatus: Int? = null, //未开户状态
    var openAccSuccessStatus: Int? = null, //开户成功状态
    var openingAccStatus: OpeningAccStatus? = null, //开户中状态
    var tradeStatus: TradeStatus? = null,

    var lastTradeAccountType: TradeAccountType? = null //最近成交账户
) {

    companion object {

        const val STATUS_NO_LOGIN = -1   // 未登录
        const val STATUS_EMPTY = -2    // 初始值
        const val STATUS_NO_OPEN = 0   // 未开户
        const val STATUS_OPENING = 1   // 开户进度 显示进行中
        const val STATUS_HAS_ACC = 3   // 已开户
        const val STATUS_CHECKING = 2  // 审查中(进度到99)
        const val STATUS_DEPOSIT = 4   // 已开通/未入金
        const val STATUS_DEPOSITING = 5 // 等待入金/入金中
        const val STATUS_HAS_LOGIN = 6     //已登录

        /**
         * Maps an opening progress string to a route name. Null or an unlisted value, such as
         * "36", gives an empty string. For example, "35" gives "identityIB".
         */
        fun getProgressPath(progress: String?): String {
            return when (progress) {
                "10" -> "uploadIdcardIB1" //上传证件
                "20" -> "riskInfoIB1" //风险等级
                "30" -> "financeIB" //财产
                "35" -> "identityIB" //身份信息
                "40" -> "agreementIB" //条款签署
                "50" -> "signIB1" // 面签
                "60" -> "userCenterIB"  // 通知页，即审查中
                else -> ""
            }
        }
    }


    /** 是否已入金 */
    fun hasDeposit(): Boolean {
        // Only depositingStatus 60 counts as deposited; getOpenStatus maps the same value to
        // STATUS_HAS_ACC.
        return depositingStatus != null && depositingStatus == 60
    }

    /** 是否开通国内期货交易*/
    fun supportFu(): Boolean {
        return true
    }

    /** 是否发起过期货开户 */
    fun futActive(): Boolean {
        return tradeStatus?.futActiveStatus != null && tradeStatus?.futActiveStatus == 1
    }

    fun getOpenStatus(): Int {
        // Branch order matters. A logged-out user gets STATUS_NO_LOGIN even if data is stored.
        // With login and flAccount "X", depositingStatus 50 gives 5, 60 gives 3 and null gives 4.
        // Without an account, progress 60 gives 2.
        return when {
            !TradeAccountManager.isUserLogin() -> STATUS_NO_LOGIN
            isEmpty() -> STATUS_EMPTY
            !flAccount.isNullOrEmpty() -> if (depositingStatus == 50) {
                STATUS_DEPOSITING
            } else if (depositingStatus == 60) {
                STATUS_HAS_ACC
            } else {
                STATUS_DEPOSIT
            }
            // A null progress counts as not opened, even when openingAccStatus itself is present.
            noOpenAccStatus == 10 || openingAccStatus?.progress == null -> STATUS_NO_OPEN
            openingAccStatus?.progress == 60 -> STATUS_CHECKING
            else -> STATUS_OPENING
        }
    }

    fun getProgress():Int? = openingAccStatus?.progress

    fun hasAccount(): Boolean {
        return !flAccount.isNullOrEmpty()
    }

    fun showProgress(): String? {
        if (openingAccStatus == null) return null
        // Turns a stage code into a percentage string, for example 35 to "55". An unknown stage
        // gives "", while a missing openingAccStatus gives null.
        return when (openingAccStatus?.progress) {
            10 -> "15"
            20 -> "40"
            30 -> "50"
            35 -> "55"
            36 -> "60"
            40 -> "70"
            50 -> "90"
            60 -> "99"
            else -> ""
        }
    }

    /**
     * lastTradeAccountType is ignored, so an instance holding only that field still counts as
     * empty.
     */
    fun isEmpty(): Boolean {
        return depositingStatus == null
                && noOpenAccStatus == null
                && openAccSuccessStatus == null
                && openingAccStatus == null
                && flAccount == null
                && tradeStatus == null
    }

    fun clear() {
        depositingStatus = null
        flAccount = null
        noOpenAccStatus = null
        openAccSuccessStatus = null
        openingAccStatus = null
        tradeStatus = null
        lastTradeAccountType = null
    }

    /**
     * Copies references, so openingAccStatus and tradeStatus become shared with the source.
     * lastTradeAccountType keeps its current value.
     */
    fun copy(tradeAccStatus: TradeAccStatus) {
        depositingStatus = tradeAccStatus.depositingStatus
        flAccount = tradeAccStatus.flAccount
        noOpenAccStatus = tradeAccStatus.noOpenAccStatus
        openingAccStatus = tradeAccStatus.openingAccStatus
        openAccSuccessStatus = tradeAccStatus.openAccSuccessStatus
        tradeStatus = tradeAccStatus.tradeStatus
    }

}
