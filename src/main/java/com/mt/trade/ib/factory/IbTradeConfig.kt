/*
 * Describes the IB trading screen to the shared UI layer: which trade actions exist, how they are
 * grouped into tabs, which fund fields show for stocks versus other security types, and which
 * fragments and presenters to use. The fund sources and page config are created once per instance
 * and returned on every call, while tab groups and fund item lists are rebuilt each time.
 */
package com.mt.trade.ib.factory

import android.content.Context
import androidx.fragment.app.Fragment
import com.mt.trade.base.service.order.OrderListConfig
import com.mt.trade.base.component.UiModule
import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.SupportTradeQe
import com.mt.trade.base.data.entity.PortfolioField
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.data.entity.TradeFundInfoItem
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trade.base.module.fund.FundGroupProvider
import com.mt.trade.base.module.fund.FundInfoSource
import com.mt.trade.ib.R
import com.mt.trade.ib.module.main.FundFilterGroupFactory
import com.mt.trade.ib.module.main.IBOpenAccountFragment

class IbTradeConfig : UiModule {

    /**
     * Created once and handed out by getMenuModule, so every caller shares the same
     * OrderListConfig instance.
     */
    private val pageConfig = OrderListConfig(20)

    /**
     * Value given to every fund item built in both fund sources, so those fields show this text
     * rather than a number.
     */
    private val placeholder = "- -"

    override fun getSupportedTrades(): List<SupportTradeQe> {
        return listOf(
            SupportTradeQe.BUY,
            SupportTradeQe.SELL,
            SupportTradeQe.TRADE_HISTORY,
            SupportTradeQe.EXCHANGE,
            SupportTradeQe.DEPOSIT,
            SupportTradeQe.CANCEL_ORDER,
            SupportTradeQe.FUND_DETAIL,
            SupportTradeQe.MY_ACC,
            SupportTradeQe.TRADE_PASS,
            SupportTradeQe.WITHDRAW,
            SupportTradeQe.FUND_TRANS
        )
    }
    /**
     * Fund source for stock accounts: available cash, market value and change in the summary list,
     * and their totals in the details.
     */
    private val cashFundInfo = object : FundInfoSource {

        override fun getCurrency(): TradeCurrency = TradeAccountType.IB.baseCcy

        override fun getFundInfoList(): List<TradeFundInfoItem> {
            return mutableListOf(
                TradeFundInfoItem(PortfolioField.CCY_AVAIL_CASH, placeholder),
                TradeFundInfoItem(PortfolioField.CCY_MKT_VAL, placeholder),
                TradeFundInfoItem(PortfolioField.CCY_CHANGE_VAL, placeholder)
            )
        }

        override fun getFundInfoDetails(): List<TradeFundInfoItem> {
            return mutableListOf(
                TradeFundInfoItem(PortfolioField.AVAIL_FUND, placeholder),
                TradeFundInfoItem(PortfolioField.TOTAL_MKT_VAL, placeholder),
                TradeFundInfoItem(PortfolioField.TOTAL_CHANGE_VAL, placeholder)
            )
        }

    }

    /**
     * Fund source for every non-stock security type: it shares the cash and change rows with
     * cashFundInfo but swaps market value for futures quantity, and its details show initial and
     * maintenance margin instead of fund and market totals.
     */
    private val derivFundInfo = object : FundInfoSource {
        override fun getCurrency(): TradeCurrency = TradeAccountType.IB.baseCcy

        override fun getFundInfoList(): List<TradeFundInfoItem> {
            return mutableListOf(
                TradeFundInfoItem(PortfolioField.CCY_AVAIL_CASH, placeholder),
                TradeFundInfoItem(PortfolioField.CCY_FU_QTY, placeholder),
                TradeFundInfoItem(PortfolioField.CCY_CHANGE_VAL, placeholder)
            )
        }

        override fun getFundInfoDetails(): List<TradeFundInfoItem> {
            return mutableListOf(
                TradeFundInfoItem(PortfolioField.INIT_MARGIN_REQ, placeholder),
                TradeFundInfoItem(PortfolioField.MAINT_MARGIN_REQ, placeholder),
                TradeFundInfoItem(PortfolioField.TOTAL_CHANGE_VAL, placeholder)
            )
        }
    }

    /**
     * STK picks cashFundInfo and every other SecType the derivative source, and both are the same
     * instances on each call.
     */
    override fun createFundModule(secType: SecType): FundInfoSource {
        return when (secType) {
            SecType.STK -> cashFundInfo
            else -> derivFundInfo
        }
    }

    override fun getHomeFragment(): Fragment {
        return IBOpenAccountFragment()
    }

    override fun createFundPresenter(context: Context): FundGroupProvider {
        return FundFilterGroupFactory(context)
    }

    /**
     * Returns a string resource id for TODAY_CHANGE and -1 for every other field as the
     * no-resource value.
     */
    override fun getFieldIndex(field: PortfolioField): Int {
        return when (field) {
            PortfolioField.TODAY_CHANGE -> R.string.ib_tips_today_change
            else -> -1
        }
    }

    /**
     * Groups are added in a fixed order, and both the fund group's contents and the presence of a
     * fourth group depend on the runtime checks below, so tab count and contents can differ
     * between calls.
     */
    override fun getTabGroups(): List<Pair<String, List<SupportTradeQe>>> {
        val trades = mutableListOf<Pair<String, List<SupportTradeQe>>>()

        trades.add(
            "交易" to mutableListOf(
                SupportTradeQe.BUY,
                SupportTradeQe.SELL,
                SupportTradeQe.CANCEL_ORDER,
                SupportTradeQe.TRADE_HISTORY
            )
        )

        val fundList = mutableListOf(
            SupportTradeQe.DEPOSIT,
            SupportTradeQe.WITHDRAW,
            SupportTradeQe.FUND_DETAIL,
            SupportTradeQe.EXCHANGE
        )

        // Fund transfer joins the fund tab only when TradeAccountManager.isFuSupported() is true,
        // and it is appended after the four fixed items.
        if (TradeAccountManager.isFuSupported()) {
            fundList.add(SupportTradeQe.FUND_TRANS)
        }

        trades.add("资金" to fundList)
        trades.add(
            "账户" to mutableListOf(
                SupportTradeQe.TRADE_PASS,
                SupportTradeQe.MY_ACC
            )
        )
        // Reads the global current security type at call time, so the extra tab with STK_SELECTION
        // appears only while STK is selected.
        if (SecType.currentType == SecType.STK) {
            trades.add("公司行动" to mutableListOf(SupportTradeQe.STK_SELECTION))
        }

        return trades
    }

    override fun getMenuModule(): OrderListConfig {
        return pageConfig
    }

    override fun getOptionalFragment(): Fragment? {
        return null
    }
}
