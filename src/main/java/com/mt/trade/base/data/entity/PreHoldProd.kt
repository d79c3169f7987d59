/*
 * Groups held products of one currency. updatePreMarket resets preMarket and sums each product's
 * value, and getHoldProduct matches codes ignoring case.
 */
package com.mt.trade.base.data.entity

class PreHoldProd(val ccy: String, val product: List<HoldProduct>) {
    var preMarket: Double = 0.0
    var totalBuy: Double = 0.0
    var totalSell: Double = 0.0

    fun getHoldProduct(pro: HoldProduct) = product.firstOrNull { pro.code.equals(it.code, true) }

    fun updatePreMarket() {
        preMarket = 0.0
        product.forEach { preMarket += it.preMarket }
    }
}
