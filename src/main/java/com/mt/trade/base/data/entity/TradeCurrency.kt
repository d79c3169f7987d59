/*
 * Lists the three trade currencies, each with a code, a display title and an icon.
 */
package com.mt.trade.base.data.entity

import com.mt.trade.base.R

enum class TradeCurrency(var type: String, var title: String, val ic: Int) {
    HKD("HKD", "港元", R.mipmap.ic_ccy_hk),
    USD("USD", "美元",R.mipmap.ic_ccy_us),
    CNY("CNY", "人民币",R.mipmap.ic_ccy_cny)
    ;
}
