package com.sina.ggt.httpprovider.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Defaults cover omitted arguments, but fields stay nullable, so readers must handle null.
 */
@Parcelize
data class Oam(
        val Closepx: Double? = 0.0,
        val Highpx: Double? = 0.0,
        val Name: String? = "",
        val Openpx: Double? = 0.0) : Parcelable
