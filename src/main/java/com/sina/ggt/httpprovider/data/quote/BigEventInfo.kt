package com.sina.ggt.httpprovider.data.quote

import com.google.gson.annotations.SerializedName

/**
 *  @Description  品种 - 重大事项接口
 *
 */

data class BigEventInfo(@SerializedName("Year") var year: String = "",
                        @SerializedName("Title") var title: String = "",
                        @SerializedName("Content") var content: String = "",
                        var isFirst: Int = 0,
                        @SerializedName("Time") var time: String = "")
