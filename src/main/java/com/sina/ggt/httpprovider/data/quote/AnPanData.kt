package com.sina.ggt.httpprovider.data.quote

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Prices and percentages stay strings; every field defaults to empty and accepts null.
 */
@Parcelize
data class AnPanData(
    var ClosePrice: String? = "",
    var ChangePCT: String? = "",
    var Exists: String? = "",
    var Secucode: String? = "",
    var IssuePrice: String? = "",
    var RateForcast: String? = "",
    var OverAllotApplMul: String? = ""
) : Parcelable
