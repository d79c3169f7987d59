package com.mt.trade.base.data.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 单个货币信息
 */
@Parcelize
data class Currency(var ccy: String? = null,
                    var baseCcy: String? = null,
                    var rate: Double? = null,//	汇率
                    var bidRate: String? = null,//	买入价
                    var askRate: String? = null) : Parcelable
