/*
 * Models one deposit or withdrawal record, with every field kept as a nullable string, and turns
 * its status and type codes into display text and flags. The companion holds the currency, type
 * and status code constants that canModify, cancellable, getResaon, getStatusText, isSuccess and
 * isFail compare against. Parceling is positional: writeToParcel writes the fifteen fields in
 * constructor order and CREATOR reads them back in that order, so the two must change together.
 */
package com.mt.trade.base.data.entity.ayers

import android.os.Parcel
import android.os.Parcelable

data class AyersCashIo(
    var amount: String? = null, // Ayers 金额
    var approveTime: String? = null, // Ayers 审批时间
    var approveUser: String? = null, // Ayers 审批人
    var ccy: String? = null, // Ayers 币种
    var createTime: String? = null, // Ayers 创建时间
    var createUser: String? = null, // Ayers 创建人
    var id: String? = null, // Ayers id
    var remark: String? = null, // Ayers 备注
    var status: String? = null, // Ayers 状态
    var tranType: String? = null, // Ayers 类型 Deposit 入金 Withdraw 出金
    var bankAccount: String? = null, // Ayers 银行账户
    var bankName: String? = null, // Ayers 银行名称
    var reason: String? = null, // Ayers 入出金失败原因
    var actualReceiveCurrency: String?=null,//实际入款币种
    var actualReceiveAmount: String?=null//实际入款金额
) : Parcelable {
    companion object {
        //币种
        const val USD = "USD"
        const val HKD = "HKD"
        const val CNY = "CNY"

        //交易类型
        const val DEPOSIT = "Deposit"
        const val WITHDRAW = "Withdraw"

        //出入金状态
        /*0  申请中
           1  待汇款
           2  取消中
           3  已取消
           6  出金失败
           7  划转中
           8  汇款被退回
           9  处理中
          13  出金成功或已入金
          15  已驳回
          Y   已出金或已入金
          N   待审
          REJ 被拒绝*/

        const val APPLYING = "0" // 申请中
        const val WAIT_MONEY = "1" // 待汇款
        const val CANCELING = "2" // 取消中
        const val CANCELED = "3" // 已取消
        const val FAIL = "6" // 出金失败
        const val TRANSFERING = "7" // 划转中
        const val APPLY_RETURN = "8" // 汇款被退回
        const val HANDLING = "9" // 处理中
        const val SUCCESS = "13" // 出金成功或已入金
        const val REJ = "15" // 已驳回
        const val APPROVED = "Y" // 已出金或已入金
        const val PENDING = "N" // 待审
        const val REJECTED = "REJ" // 被拒绝

        /**
         * Each readString fills the next constructor parameter, so adding or reordering a field
         * means editing this list and writeToParcel alike.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<AyersCashIo> = object : Parcelable.Creator<AyersCashIo> {
            override fun createFromParcel(`in`: Parcel) = AyersCashIo(
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString()
            )

            override fun newArray(size: Int): Array<AyersCashIo?> {
                return arrayOfNulls(size)
            }
        }
    }




    /**
     * Only a withdrawal with status "6" can be modified; a deposit with the same status cannot.
     */
    fun canModify() = WITHDRAW == tranType && status == FAIL

    fun cancellable() = WITHDRAW == tranType && status == APPLYING

    //失败原因
    fun getResaon(): String? {
        // Branch order matters: a failed withdrawal always gets the fixed message even if reason
        // is set, and a null or empty reason is returned unchanged before any prefix is added; for
        // example status "15" with reason "x" gives "驳回原因:x".
        return when {
            status == FAIL && WITHDRAW == tranType -> "失败原因:因网络原因或可提现金不足，您的申请没有成功。您的资金未被扣减，可重新提交。"
            reason.isNullOrEmpty() -> reason
            status == REJ -> "驳回原因:$reason"
            else -> "失败原因:$reason"
        }
    }

    //出入金状态
    fun getStatusText(): String {

        // A null or empty status shows as blank text rather than falling through to 被拒绝.
        if (status.isNullOrEmpty()) return ""
        // Any tranType other than DEPOSIT, including null, is read with the withdrawal table.
        return if (DEPOSIT == tranType) {
            when (status) {
                PENDING -> "待审"
                SUCCESS, APPROVED -> "已入金"
                "0" -> "已提交"
                // Deposit codes not listed here, such as "3", fall through to 被拒绝.
                FAIL -> "被驳回"
                else -> "被拒绝"
            }
        } else {
            when (status) {
                TRANSFERING -> "资金划转中"
                HANDLING -> "处理中"
                WAIT_MONEY -> "待汇款"
                CANCELING -> "取消中"
                CANCELED -> "已取消"
                SUCCESS -> "出金成功"
                FAIL -> "出金失败"
                REJ -> "已驳回"
                APPLY_RETURN -> "汇款被退回"
                PENDING -> "待审"
                APPROVED -> "已出金"
                "0" -> "申请中"
                else -> "被拒绝"
            }
        }
    }

    fun isSuccess(): Boolean {
       // Checks status only, so it holds for both deposits and withdrawals.
       return status == APPROVED || status == SUCCESS;
    }

    fun isFail(): Boolean{
        // Both rejection codes, "REJ" and "15", count as failures, as do "6" and "8".
        return  status == REJECTED ||  status == FAIL ||  status == APPLY_RETURN || status == REJ
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(amount)
            writeString(approveTime)
            writeString(approveUser)
            writeString(ccy)
            writeString(createTime)
            writeString(createUser)
            writeString(id)
            writeString(remark)
            writeString(status)
            writeString(tranType)
            writeString(bankAccount)
            writeString(bankName)
            writeString(reason)
            writeString(actualReceiveCurrency)
            writeString(actualReceiveAmount)
        }
    }
}
