/*
 * Holds one stock-dividend choice record and turns it into display text: the payout option, a
 * status label and the expected payout. getShowProfit passes the derived stkOption into the
 * companion getProfit, which multiplies unit dividend by held position. For a share payout it then
 * divides by the exchange price, which is first scaled by the cached USD-to-HKD rate when the
 * record's currency is USD.
 */
package com.mt.trade.base.data.entity

import com.nortevio.nbframework.formatFixed
import com.nortevio.quotedata.rate.ExchangeRateCache
import com.mt.trade.base.util.TradeUtils

data class StockSelectionData(
        var createTime: Long?,
        var applyTime: Long?,
        var deadline: Long?,
        var dividendDate: Long?,
        var dividendId: String?,
        var dividendOption: Int?,
        var exchangePrice: Double?,
        var positionNum: String?,
        var progress: Int?,
        var recordId: String?,
        var status: Int?,
        var symbol: String?,
        var symbolName: String?,
        var unitDividend: Double?,
        var updateTime: Long?,
        var currency: String? = TradeCurrency.HKD.type
) {

    companion object {
        fun getProfit(data: StockSelectionData, option: StkOption?): String {
            val mData = data.unitDividend ?: 0.0
            // A missing dividend is treated as 0.0, so the cash result becomes "0.00港元" rather
            // than failing.
            val position = TradeUtils.toInteger(data.positionNum)
            // 兑换价，美元计价时折算为港元
            var stk2hksRate = data.exchangePrice ?: 1.0
            // valueOf matches enum constant names and throws IllegalArgumentException for any
            // other string.
            var currency = TradeCurrency.valueOf(data.currency ?: TradeCurrency.HKD.name)
            if (currency == TradeCurrency.USD) {
                stk2hksRate *= ExchangeRateCache.requireInstance().getUsdToHkd()
            }

            return when (option) {
                StkOption.CASH -> {
                    "${(mData * position).formatFixed(2)}港元"
                }
                StkOption.STK -> {
                    // For example, 0.5 per share × 1000 shares / price 10.0 gives 50.0, shown as
                    // "50股"; toInt truncates, so 50.9 would also show 50.
                    val value = mData * position / stk2hksRate
                    "${value.toInt()}股"
                }
                else -> {
                    "--"
                }
            }
        }
    }

    fun getShowProfit(): String {
        return getProfit(this, stkOption)
    }

    /**
     * With no dividendOption, status 10 gives null, so the payout shows "--"; every other status
     * falls back to cash.
     */
    val stkOption: StkOption?
        get() = dividendOption?.run {
            StkOption.valueOf(this)
        } ?: run {
            if (status == 10) {
                null
            } else {
                StkOption.CASH
            }
        }

    val showStatus: String
        get() {
            return when(status ?: -1) {
                10 -> "待申请"
                20 -> "申请中"
                30,40 -> "处理中"
                50 -> "待派发"
                60 -> "已派发"
                else -> "--"
            }
        }

    /**
     * Only status 20, labelled as applying in showStatus, allows the choice to be changed.
     */
    fun canModify(): Boolean {
        return status == 20
    }
}
