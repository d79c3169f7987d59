/*
 * Holds a named price snapshot of close, high and open values, read from JSON by Gson.
 */
package com.sina.ggt.httpprovider.data

import com.google.gson.annotations.SerializedName

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * An explicit JSON null overrides these defaults, so the fields stay nullable.
 */
@Parcelize
data class Oam(
        @SerializedName("Closepx") val closepx: Double? = 0.0,
        @SerializedName("Highpx") val highpx: Double? = 0.0,
        @SerializedName("Name") val name: String? = "",
        @SerializedName("Openpx") val openpx: Double? = 0.0) : Parcelable
