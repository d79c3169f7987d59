/*
 * Carries one agent's name, code and two ratio values as strings, mapped from capitalized JSON
 * keys.
 */
package com.sina.ggt.httpprovider.data.quote

import com.google.gson.annotations.SerializedName

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * The ratios are kept as nullable strings, so numeric use needs parsing.
 */
@Parcelize
data class AgentNameList(
    @SerializedName("AgentName") var agentName: String? = "",
    @SerializedName("FirstRatio") var firstRatio: String? = "",
    @SerializedName("AvgRatio") var avgRatio: String? = "",
    @SerializedName("AgentCode") var agentCode: String? = ""
) : Parcelable
