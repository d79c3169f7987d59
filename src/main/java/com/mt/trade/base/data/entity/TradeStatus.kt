/*
 * Holds nullable activation status codes for futures, stock and AYERS trading.
 */
package com.mt.trade.base.data.entity

data class TradeStatus(
    var futActiveStatus: Int?,
    var stkActiveStatus: Int?,
    var ayersActiveStatus: Int?
)
