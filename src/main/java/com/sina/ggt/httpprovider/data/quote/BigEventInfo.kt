package com.sina.ggt.httpprovider.data.quote

/**
 *  @Description  品种 - 重大事项接口
 *
 */

data class BigEventInfo(var Year: String = "",
                        var Title: String = "",
                        var Content: String = "",
                        var isFirst: Int = 0,
                        var Time: String = "")
