package com.sina.ggt.httpprovider.data.quote

/**
 *  @Description  品种 - 重大事项接口
 *
 */

data class BigEventTitle(var NoticeStartDate: String = "",
                         var NoticeEndDate: String = "",
                         var EventTypeName: String = "",
                         var Content: String = "")
