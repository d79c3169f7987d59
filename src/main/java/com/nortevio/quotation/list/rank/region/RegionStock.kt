/*
 * Mutable row holder; stock starts as a fresh Stock and is never null.
 */
package com.nortevio.quotation.list.rank.region

import com.lorneza.data.BasePrice
import com.lorneza.data.Stock

/**
 * 地区榜单的一行：股票与其基准价。basePrice 在行情推送到来时才填入，之前为 null。
 */
class RegionStock {
    var stock: Stock = Stock()
    var basePrice: BasePrice? = null
}
