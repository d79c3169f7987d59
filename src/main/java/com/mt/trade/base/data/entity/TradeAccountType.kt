/*
 * Defines the two trade account kinds, AYERS with code 1003 and IB with code 1004. Each kind
 * carries a base currency, a list of supported currencies, a list of display currencies and an
 * AccountExtra of capability settings. Instance methods check those settings against a stock or
 * security type. Companion lookups pick a kind from account status, a user record, a numeric code
 * or a name.
 */
package com.mt.trade.base.data.entity

import com.nortevio.quotedata.rate.StockUtils
import com.lorneza.data.Stock
import com.mt.trade.base.R
import com.mt.trade.base.util.TradeUtils
import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.entity.ayers.OrderType
import com.sina.ggt.httpprovider.data.User

enum class TradeAccountType(
    val type: Int,
    val baseCcy: TradeCurrency,
    val supportCCy: List<TradeCurrency>,
    val currencies: List<TradeCurrency>,
    val extra: AccountExtra
) {

    AYERS(
        1003, TradeCurrency.HKD, listOf(TradeCurrency.HKD), listOf(
            TradeCurrency.HKD, TradeCurrency.USD, TradeCurrency.CNY
        ), AccountExtra(
            R.drawable.ic_acc_ayers,
            "标准账户",
            "支持港股、美股交易及港股打新",
            listOf(SecType.STK),
            listOf(OrderType.L_TYPE, OrderType.A_TYPE),
            true,
            true,
            false,
            true,
            true
        )
    ),
    IB(
        1004, TradeCurrency.USD, listOf(TradeCurrency.HKD, TradeCurrency.USD), listOf(
            TradeCurrency.USD, TradeCurrency.HKD, TradeCurrency.CNY
        ), AccountExtra(
            R.drawable.ic_acc_ib,
            "环球期货账户",
            "支持期货交易",
            listOf(SecType.FUT),
            listOf(OrderType.L_TYPE, OrderType.A_TYPE, OrderType.SL_TYPE),
            supportDerivatives = true
        )
    );

    /**
     * For a stock that StockUtils.isHkQzMarket reports as in that market, the gate is the
     * account's supportDerivatives flag. Otherwise US stocks fail and all other stocks pass. The
     * stock's SecType must also be in supportSecType.
     */
    fun support(stock: Stock): Boolean {
        // 判断交易帐户类型是否支持当前正股
        // 港股 期权 且 交易账户支持期权
        val supportOption = if (StockUtils.isHkQzMarket(stock.market)) {
            extra.supportDerivatives
            // 美股
        } else !StockUtils.isUsStock(stock)
        // The non-null assertion throws if TradeUtils.getSecType returns null for this stock.
        val secType = TradeUtils.getSecType(stock)!!
        return support(secType) && supportOption
    }

    fun supportIpo(): Boolean {
        return extra.supportIpo
    }

    fun support(secType: SecType): Boolean {
        return extra.supportSecType.contains(secType)
    }

    companion object {

        /**
         * An account counts as present when its status has a non-null, non-empty flAccount. With
         * both present, the last used kind wins and falls back to AYERS. With only IB present, the
         * result is IB even if AYERS was used last. With neither present, the result is null.
         */
        @JvmStatic
        fun get(accStatus: TradeAccAndDepositStatus): TradeAccountType? {
            // 两种账户都有时取上次使用的账户, 默认标准账户
            val lastTradeAccountType = accStatus.lastTradeAccountType

            val ib = !accStatus.ibStatus?.flAccount.isNullOrEmpty()
            val ayers = !accStatus.ayersStatus?.flAccount.isNullOrEmpty()

            return when {
                ib && ayers -> {
                    lastTradeAccountType ?: AYERS;
                }
                ib -> {
                    IB
                }
                ayers -> {
                    AYERS
                }
                else -> {
                    null
                }
            }
        }

        @JvmStatic
        fun get(tradeAccStatus: TradeAccStatus): TradeAccountType? {
            // Returns the last used kind, or AYERS when none is recorded.
            return if (tradeAccStatus.lastTradeAccountType != null) {
                tradeAccStatus.lastTradeAccountType
            } else {
                TradeAccountType.AYERS
            }
        }

        @JvmStatic
        fun support(user: User): Boolean {
            // A null account list means false. Otherwise the result is true only if some entry's
            // accountType equals IB's code, 1004.
            val tradeAccount = user.tradeAccount ?: return false
            return tradeAccount.any { account ->
                account.accountType == IB.type
            }
        }

        @JvmStatic
        fun support(accStatus: TradeAccAndDepositStatus): Boolean {
            // Uses the same presence test as get, and is true when at least one of the two
            // accounts has an flAccount.
            return !(accStatus.ibStatus?.flAccount.isNullOrEmpty() &&
                    accStatus.ayersStatus?.flAccount.isNullOrEmpty())
        }

        @JvmStatic
        fun get(type: Int): TradeAccountType? {
            // Linear search by code: 1003 gives AYERS, and an unknown code gives null.
            return values().find { it.type == type }
        }

        @JvmStatic
        fun ipoAccount(): TradeAccountType {
            // Always AYERS, whatever the user's account status.
            return AYERS
        }

        @JvmStatic
        fun getByName(name: String): TradeAccountType? {
            // Matches the constant name ignoring case, so "ib" gives IB.
            return values().find { it.name.equals(name, true) }
        }
    }
}
