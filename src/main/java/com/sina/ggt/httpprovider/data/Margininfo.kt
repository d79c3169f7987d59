/*
 * Margin record; Gson maps CreateTime and MarginProportion, latedmargin matches by name.
 */
package com.sina.ggt.httpprovider.data

import com.google.gson.annotations.SerializedName

data class Margininfo(
    @SerializedName("CreateTime") val createTime: Long? = 0,
    @SerializedName("MarginProportion") val marginProportion: Double? = 0.0,
    val latedmargin: Double? = 0.0
)
