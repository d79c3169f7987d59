package com.sina.ggt.httpprovider.data.quote

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Ratios are kept as strings; each field defaults to empty but accepts null.
 */
@Parcelize
data class AgentNameList(
    var AgentName: String? = "",
    var FirstRatio: String? = "",
    var AvgRatio: String? = "",
    var AgentCode: String? = ""
) : Parcelable
