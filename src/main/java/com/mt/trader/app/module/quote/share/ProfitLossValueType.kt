/*
 * Distinguishes showing a profit/loss value as a sum or as a percentage.
 */
package com.mt.trader.app.module.quote.share

enum class ProfitLossValueType {

    TYPE_SUM,
    TYPE_PERCENT,
}
