/*
 * Pairs one SKlineData match with its UpDown20day value.
 */
package com.sina.ggt.httpprovider.data.simk

import com.google.gson.annotations.SerializedName

data class SKlineStatData(
    @SerializedName("Data") val data: SKlineData,
    @SerializedName("UpDown20day") val upDown20day: Double
)
