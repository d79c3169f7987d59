/*
 * Describes how the UI presents this account type: which trade actions exist, how they are grouped
 * into tabs, which fragments appear, and which fund fields are shown. Fund lists start as "- -"
 * placeholders, and their tip text is looked up through getFieldIndex. The fund source and the
 * menu config are single instances reused on every call. Fragments and the fund presenter are
 * created anew each time.
 */
package com.mt.trade.ayers.component

import android.content.Context
import androidx.fragment.app.Fragment
import com.mt.trade.ayers.R
import com.mt.trade.ayers.module.main.AyersCashPageFragment
import com.mt.trade.ayers.module.main.AyersMarginPageFragment
import com.mt.trade.ayers.module.main.AyersOpenAccountFragment
import com.mt.trade.ayers.module.main.FundFilterProvider
import com.mt.trade.base.service.order.OrderListConfig
import com.mt.trade.base.component.UiModule
import com.mt.trade.base.component.getTradeAccount
import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.SupportTradeQe
import com.mt.trade.base.data.entity.PortfolioField
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.data.entity.TradeFundInfoItem
import com.mt.trade.base.module.fund.FundGroupProvider
import com.mt.trade.base.module.fund.FundInfoSource

class AyersTradeConfig : UiModule {

    /**
     * Placeholder shown in every fund field until real values replace it.
     */
    private val emptyValue = "- -"
    /**
     * Built once, so getMenuModule hands back this same instance on every call.
     */
    private val tradeLimit: OrderListConfig = OrderListConfig(Int.MAX_VALUE, 7)

    //资金帐户系列接口
    private val fundInfo: FundInfoSource = object : FundInfoSource {
        // The currency comes from the base currency of the AYERS account type, not from any
        // per-account setting.
        override fun getCurrency(): TradeCurrency = TradeAccountType.AYERS.baseCcy

        // Returns a new list on each call, with three currency-level fields, all set to the
        // placeholder.
        override fun getFundInfoList(): List<TradeFundInfoItem> {
            return listOf(
                    TradeFundInfoItem(PortfolioField.CCY_AMT, emptyValue),
                    TradeFundInfoItem(PortfolioField.CCY_MKT_VAL, emptyValue),
                    TradeFundInfoItem(PortfolioField.CCY_CHANGE_VAL, emptyValue),
            )
        }

        // Only the buying-power entry passes the extra flag and a tip resource id. For example,
        // getFieldIndex(BUY_PWR) yields R.string.ayers_tips_buy_pwr, while the other two entries
        // keep their defaults.
        override fun getFundInfoDetails(): List<TradeFundInfoItem> {
            return listOf(
                    TradeFundInfoItem(PortfolioField.BUY_PWR, emptyValue, true, getFieldIndex(PortfolioField.BUY_PWR)),
                    TradeFundInfoItem(PortfolioField.TOTAL_MKT_VAL, emptyValue),
                    TradeFundInfoItem(PortfolioField.TOTAL_CHANGE_VAL, emptyValue),
            )
        }

    }

    /**
     * A flat list of offered actions. It is kept separately from getTabGroups, and neither list is
     * checked against the other.
     */
    override fun getSupportedTrades(): List<SupportTradeQe> {
        return listOf(
                SupportTradeQe.BUY,
                SupportTradeQe.SELL,
                SupportTradeQe.DEPOSIT,
                SupportTradeQe.TRADE_HISTORY,
                SupportTradeQe.CANCEL_ORDER,
                SupportTradeQe.IPO,
                SupportTradeQe.EXCHANGE,
                SupportTradeQe.FUND_DETAIL,
                SupportTradeQe.MY_ACC,
                SupportTradeQe.TOTAL)
    }

    /**
     * secType is ignored, so every security type shares the same fund source object.
     */
    override fun createFundModule(secType: SecType): FundInfoSource {
        return fundInfo
    }


    override fun getHomeFragment(): Fragment {
        return AyersOpenAccountFragment()
    }

    /**
     * A new FundFilterProvider is built for each call, using the caller's context.
     */
    override fun createFundPresenter(context: Context): FundGroupProvider = FundFilterProvider(context)


    /**
     * The choice is made on each call from the current trade account. A margin account gets the
     * margin page and any other account gets the cash page, so the result is never null.
     */
    override fun getOptionalFragment(): Fragment? {
        return if (getTradeAccount().isMarginAcc()) {
            AyersMarginPageFragment()
        } else {
            AyersCashPageFragment()
        }
    }

    /**
     * Maps a field to the string resource holding its tip text. Any field not listed returns -1;
     * for example, TOTAL_MKT_VAL gives -1.
     */
    override fun getFieldIndex(field: PortfolioField): Int {
        val indexId = when (field) {
            PortfolioField.BUY_PWR -> {
                R.string.ayers_tips_buy_pwr
            }
            PortfolioField.CCY_AMT -> {
                R.string.ayers_tips_cash
            }
            PortfolioField.TODAY_CHANGE -> {
                R.string.ayers_tips_today_change
            }
            PortfolioField.MY_ACC_TIPS -> {
                R.string.ayers_tips_my_acc
            }
            else -> -1
        }
        return indexId
    }

    /**
     * Builds a new ordered list of titled tab groups on each call. Groups appear in the order they
     * are added, and their titles are hard-coded strings rather than resources.
     */
    override fun getTabGroups(): List<Pair<String, List<SupportTradeQe>>> {

        return mutableListOf<Pair<String, List<SupportTradeQe>>>().apply {
            add(
                    "交易" to listOf(
                            SupportTradeQe.BUY,
                            SupportTradeQe.SELL,
                            SupportTradeQe.CANCEL_ORDER,
                            SupportTradeQe.TRADE_HISTORY,
                    )
            )
            add(
                    "资金" to listOf(
                            SupportTradeQe.DEPOSIT,
                            SupportTradeQe.WITHDRAW,
                            SupportTradeQe.FUND_DETAIL,
                            SupportTradeQe.EXCHANGE
                    )
            )
            add(
                    "股票" to listOf(
                            SupportTradeQe.IPO,
                            SupportTradeQe.IPO_HISTORY
                    )
            )
            add(
                    "账户" to listOf(
                            SupportTradeQe.TRADE_PASS,
                            SupportTradeQe.MY_ACC,
                            SupportTradeQe.CARD_MANAGE,
                            SupportTradeQe.MY_STATEMENT
                    )
            )
        }
    }

    /**
     * Returns the shared tradeLimit instance.
     */
    override fun getMenuModule(): OrderListConfig {
        return tradeLimit
    }

}
