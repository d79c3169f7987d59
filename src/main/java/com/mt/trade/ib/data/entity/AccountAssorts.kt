/*
 * Groups one nullable CurPortfolio for each of the keys BASE, HKD and USD.
 */
package com.mt.trade.ib.data.entity

data class AccountAssorts(
        var BASE: CurPortfolio?,
        var HKD: CurPortfolio?,
        var USD: CurPortfolio?
)
