/*
 * Supplies an account type's screens, menus, tab groups, supported trades, fund sources and
 * portfolio column indexes.
 */
package com.mt.trade.base.component

import android.content.Context
import androidx.fragment.app.Fragment
import com.mt.trade.base.service.order.OrderListConfig
import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.SupportTradeQe
import com.mt.trade.base.data.entity.PortfolioField
import com.mt.trade.base.module.fund.FundGroupProvider
import com.mt.trade.base.module.fund.FundInfoSource

interface UiModule {

    fun getHomeFragment(): Fragment
    /**
     * Nullable, unlike getHomeFragment, so callers must handle a null result.
     */
    fun getOptionalFragment(): Fragment?

    fun getMenuModule(): OrderListConfig

    fun getTabGroups(): List<Pair<String, List<SupportTradeQe>>>

    fun getSupportedTrades(): List<SupportTradeQe>

    fun createFundModule(secType: SecType): FundInfoSource

    /**
     * AccountComponent.getFundModel calls this on every access, passing the context stored by its
     * latest init.
     */
    fun createFundPresenter(context: Context): FundGroupProvider

    fun getFieldIndex(column: PortfolioField): Int
}
