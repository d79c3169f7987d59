package com.sina.ggt.httpprovider.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize builds the parcel code from every constructor property, so adding or reordering fields
 * changes what is written. Status is nullable; status, subscribed, cusId and id can be changed
 * after construction. Amounts, rates and ratios are kept as strings.
 */
@Parcelize
data class EStaggingResult(
        val createTime: Long,//创建时间
        val currency: String,//基础货币
        val expireTime: Long,//额度到期日
        val ipoEndTime: Long,//预约结束时间
        val ipoStartTime: Long,//预约开始时间
        val loanRatio: String,//当前融资比例
        val maxLoanRatio: String,//融资比例上限
        val reason: String,
        val exchangeCode: String,//交易市场
        val maxInterestRate: String,//融资利息上限
        val maxIpoPrice: String,//最高认购价
        val reservationAmount: String,//预约金额
        val minInterestRate: String,//融资利息下限
        val minReservationAmount: String,//最低认购单位
        val productCode: String,//产品代码
        val productName: String,//产品名称
        val recordId: String,//额度唯一编号
        val reservationEndTime: Long,//认购结束时间
        val reservationTime: Long,//预约时间
        var status: Int?,//预约状态
        val reservationStartTime: Long,//认购开始时间
        val updateTime: Long,//更新时间
        var subscribed: Int,//后端认购状态
        var cusId: String,//CUSID
        var id: String

) : Parcelable
