/*
 * Summary of a match set: a total, ToBetterCount and ToBadCount tallies, and the Best and Wost
 * entries.
 */
package com.sina.ggt.httpprovider.data.simk

import com.google.gson.annotations.SerializedName

data class SKlineStat(
    @SerializedName("Best") val best: SKlineStatData,
    @SerializedName("ToBadCount") val toBadCount: Int,
    @SerializedName("ToBetterCount") val toBetterCount: Int,
    @SerializedName("Total") val total: Int,
    @SerializedName("Wost") val wost: SKlineStatData
)
