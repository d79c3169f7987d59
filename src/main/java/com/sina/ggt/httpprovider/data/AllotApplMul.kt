package com.sina.ggt.httpprovider.data

import com.google.gson.annotations.SerializedName

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 新股申购配售明细
 * @param Distribute 配售金额（万元）
 * @param Name 名次
 */
@Parcelize
data class AllotApplMul constructor(
        @SerializedName("Distribute") val distribute: Double? = 0.0,
        @SerializedName("Name") val name: String? = ""
) : Parcelable
