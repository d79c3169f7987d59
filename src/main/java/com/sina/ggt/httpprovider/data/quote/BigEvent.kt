package com.sina.ggt.httpprovider.data.quote

import com.google.gson.annotations.SerializedName

/**
 * Defaults give an empty year and a fresh empty list per instance.
 */
data class BigEvent(
        @SerializedName("Year") var year: String = "",
        @SerializedName("List") var list: ArrayList<BigEventInfo> = arrayListOf()
)
