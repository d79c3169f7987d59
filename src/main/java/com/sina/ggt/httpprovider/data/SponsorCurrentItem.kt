/*
 * Immutable security record filled from JSON by Gson, where @SerializedName maps the capitalized
 * keys, and passed between Android components as a Parcelable.
 */
package com.sina.ggt.httpprovider.data

import com.google.gson.annotations.SerializedName
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SponsorCurrentItem(
        @SerializedName("SecuMarket") val secuMarket: String,
        @SerializedName("SecuCode") val secuCode: String,
        @SerializedName("SecuAbbr") val secuAbbr: String,
        @SerializedName("Exchange") val exchange: String) : Parcelable
