package com.sina.ggt.httpprovider.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 新股申购配售明细
 * @param Distribute 配售金额（万元）
 * @param Name 名次
 */
@Parcelize
data class AllotApplMul constructor(
        val Distribute: Double? = 0.0,
        val Name: String? = ""
) : Parcelable
