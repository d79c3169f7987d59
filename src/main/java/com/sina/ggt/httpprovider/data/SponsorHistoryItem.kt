/*
 * Holds the same four identity fields as SponsorCurrentItem, plus listing date and price data, and
 * is filled from JSON by Gson and passed around as a Parcelable.
 */
package com.sina.ggt.httpprovider.data

import com.google.gson.annotations.SerializedName
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SponsorHistoryItem(@SerializedName("SecuMarket") val secuMarket: String,
                             @SerializedName("SecuCode") val secuCode: String,
                             @SerializedName("SecuAbbr") val secuAbbr: String,
                             @SerializedName("Exchange") val exchange: String,
                             @SerializedName("ListedDate") val listedDate: String,
                             @SerializedName("IssuePrice") val issuePrice: String,
                             @SerializedName("Closepx") val closepx: String,
                             @SerializedName("LastedPx") val lastedPx: String,
                             @SerializedName("PxchangeRatio") val pxchangeRatio: String) : Parcelable
