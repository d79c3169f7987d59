/*
 * Tells whether an account's openMarket equals "FDSaxo"; a null or blank market gives false.
 */
package com.mt.trader.app.format.account

import com.sina.ggt.httpprovider.data.AccountInfoList

private val openMarkets = listOf(
    "FDSaxo",
    "FDInteractive",
    "FDHongKong",
    "FDInternational"
)

fun AccountInfoList.Account.isSaxoOpenMarket(): Boolean {
    val market = this.openMarket
    return !market.isNullOrBlank() && market == "FDSaxo"
}
