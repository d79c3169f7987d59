package com.mt.trade.base.data.entity

/**
 * 新股公開招募標的回傳Data
 */
data class IpoListResult(
    var error: Any?,
    var errorCode: Any?,
    var information: Any?,
    var ipoList: List<Ipo>?,
    var ipoQtyList: List<IpoQty>?,
    var language: Any?,
    var msgNum: Long?,
    var msgType: String?,
    var status: Any?
)
