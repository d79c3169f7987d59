/*
 * Holds the over-allotment (green shoe) figures for one security. Gson maps the capitalized JSON
 * keys onto the camel-case properties through SerializedName, and the object can be handed between
 * Android components as a Parcelable. Every field is a nullable String that defaults to empty, so
 * callers must parse numbers and dates themselves and handle null.
 */
package com.sina.ggt.httpprovider.data.quote

import com.google.gson.annotations.SerializedName

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the parcel write and read code from the constructor properties, so only
 * properties declared there are carried in a parcel.
 */
@Parcelize
data class GreenShoeData(
        //名称
        var name: String? = "",
        //代码
        var code: String? = "",
        //市场类型
        var market: String? = "",
        //交易所
        var exchange: String? = "",
        //是否触发超额配售
        @SerializedName("IfOverAllotment") var ifOverAllotment: String? = "",
        //超额配售期权到期日
        @SerializedName("OverAllotmentOptionExpireDate") var overAllotmentOptionExpireDate: String? = "",
        //超额配售提议上市日
        @SerializedName("OverAllotmentProposedListDate") var overAllotmentProposedListDate: String? = "",
        //超额配售计划发行股票数量（股）
        @SerializedName("OverAllotmentOptionPlannedNum") var overAllotmentOptionPlannedNum: String? = "",
        //超额配售权利已行使比例（%）
        @SerializedName("OverAllotmentOption") var overAllotmentOption: String? = "",
        //预计超额配售所得（万元）
        @SerializedName("OverAllotmentProceedsPlanned") var overAllotmentProceedsPlanned: String? = "",
        //超额配售所得（万元）
        @SerializedName("OverAllotmentProceeds") var overAllotmentProceeds: String? = ""
) : Parcelable
