package com.sina.ggt.httpprovider.data.quote

import java.util.ArrayList

/**
 *  @Description   品种详情 - 数据 - 重大事项
 *
 */

data class BigEventList(
        var list: ArrayList<BigEvent> = ArrayList(),
        var total: Int = 0
)
