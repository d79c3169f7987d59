/*
 * Holds a security's price, change, issue and forecast figures, all as nullable strings defaulting
 * to empty.
 */
package com.sina.ggt.httpprovider.data.quote

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize writes and reads every constructor property, so a new field only needs adding here.
 */
@Parcelize
data class AnPanData(
    @SerializedName("ClosePrice") var closePrice: String? = "",
    @SerializedName("ChangePCT") var changePCT: String? = "",
    @SerializedName("Exists") var exists: String? = "",
    @SerializedName("Secucode") var secucode: String? = "",
    @SerializedName("IssuePrice") var issuePrice: String? = "",
    @SerializedName("RateForcast") var rateForcast: String? = "",
    @SerializedName("OverAllotApplMul") var overAllotApplMul: String? = ""
) : Parcelable
