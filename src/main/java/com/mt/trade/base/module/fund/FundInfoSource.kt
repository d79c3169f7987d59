/*
 * Supplies two lists of fund info items, a list and its details, plus their currency.
 */
package com.mt.trade.base.module.fund

import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.data.entity.TradeFundInfoItem

interface FundInfoSource {
    fun getFundInfoList(): List<TradeFundInfoItem>

    fun getFundInfoDetails(): List<TradeFundInfoItem>

    fun getCurrency(): TradeCurrency
}
