/*
 * Wires IB-specific services for the trade module: page URLs come from resolvers registered by
 * numeric id in the init block, and the order info, check service, portfolio manager and
 * repository are each supplied on request. URLs are built from domain templates via String.format
 * and are filled with account and session values read at the moment of the call.
 */
package com.mt.trade.ib.factory

import android.content.Context
import android.util.SparseArray
import com.nortevio.domain.DomainUtil
import com.mt.trade.base.service.order.OrderInfoProvider
import com.mt.trade.base.check.TradeCheckService
import com.mt.trade.base.component.TradeModule
import com.mt.trade.base.component.UrlResolver
import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.repository.TradeDataRepository
import com.mt.trade.base.module.portfolio.PortfolioManager
import com.mt.trade.ib.bankcard.BankCardChecker
import com.mt.trade.ib.data.IBTradeRepository
import com.mt.trade.ib.order.OrderTypeResolver
import com.mt.trade.ib.portfolio.IbFuturesPortfolioManager
import com.soltetec.userprovider.UserInfoHelper
import com.soltetec.userprovider.account.AccountHelper
import com.sina.ggt.domain.config.PageType

class IbTradeModule(val context: Context) : TradeModule {

    /**
     * Keyed by page id: only ids 5, 6 and 8 are registered, so providePageUrl gets null for any
     * other id and the resolvePath call throws.
     */
    private val providers = SparseArray<UrlResolver>()
    /**
     * Built on the first getCommonConfig call and reused afterwards.
     */
    private val tradeService by lazy { OrderTypeResolver() }

    init {
        providers.append(6, OpenAccountUrl())
        // Fills the income page template with the user token, server id and current security type
        // name, read fresh on each call.
        providers.append(8, object : UrlResolver {
            override fun resolvePath(param: String?): String {
                val url = DomainUtil.getPageDomain(PageType.INCOMEIB)
                return String.format(url, UserInfoHelper.getInstance(context).token, AccountHelper.getServerId(), SecType.currentType.name)
            }
        })
        providers.append(5, TradeHelpUrl())
    }

    private class OpenAccountUrl : UrlResolver {
        override fun resolvePath(param: String?): String {
            val url = DomainUtil.getPageDomain(PageType.OPEN_ACCOUNT)
            // Arguments are positional: server id first, the caller's param third, and empty
            // strings in the second and fourth slots.
            return String.format(
                url,
                AccountHelper.getServerId(),
                "",
                param,
                ""
            )
        }
    }

    private class TradeHelpUrl : UrlResolver {
        override fun resolvePath(param: String?): String {
            val path = DomainUtil.getPageDomain(PageType.TRADE_HELP)
            return String.format(path, 0)
        }
    }

    override fun providePageUrl(id: Int, param: String?): String {
        return providers[id].resolvePath(param)
    }

    override fun getCommonConfig(): OrderInfoProvider = tradeService

    override fun getTradeConfig(): TradeCheckService = BankCardChecker

    override fun providePortfolioModel(repository: TradeDataRepository): PortfolioManager {
        return IbFuturesPortfolioManager(repository)
    }

    override fun createRepository(context: Context): TradeDataRepository {
        return IBTradeRepository(context)
    }

}
