/*
 * Enumerates bank type codes with display names, matching BankCardInfo's bankType constants.
 */
package com.mt.trade.base.data.entity

/**
 * 银行类型
 */
enum class BankType(val type: String, val typeName: String) {
    CHN("CHN", "中国大陆银行"),
    HK("HK", "中国香港银行"),
    NRB("NRB", "境外银行");
}
