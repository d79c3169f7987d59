/*
 * Supplies the trade-side services for this account type: page URLs, the data repository, order
 * and check configuration, and the portfolio model. URL resolvers are registered once, at
 * construction, in a SparseArray keyed by integer page type. providePageUrl looks up the resolver
 * for a key and fills a domain template from DomainUtil with account, user or security-type
 * values. The repository and portfolio manager are created anew per call, while the order config
 * is one lazily built instance.
 */
package com.mt.trade.ayers.component

import android.content.Context
import android.util.SparseArray
import com.nortevio.domain.DomainUtil
import com.mt.trade.ayers.data.AyersTradeRepository
import com.mt.trade.ayers.order.OrderTypeResolver
import com.mt.trade.ayers.portfolio.AyersPortfolioManager
import com.mt.trade.ayers.validation.CurrencyRules
import com.mt.trade.base.service.order.OrderInfoProvider
import com.mt.trade.base.check.TradeCheckService
import com.mt.trade.base.component.TradeModule
import com.mt.trade.base.component.UrlResolver
import com.mt.trade.base.component.getTradeAccount
import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.repository.TradeDataRepository
import com.mt.trade.base.module.portfolio.PortfolioManager
import com.soltetec.userprovider.UserInfoHelper
import com.soltetec.userprovider.account.AccountHelper
import com.sina.ggt.domain.config.PageType

class AyersTradeProvider(val context: Context) : TradeModule {

    /**
     * Maps integer page types to their URL resolvers; only keys 5, 6 and 8 are registered.
     */
    private val pageProviders = SparseArray<UrlResolver>()

    init {
        pageProviders.append(6, OpenAccountUrlProvider())
        pageProviders.append(8, object : UrlResolver {
            override fun resolvePath(path: String?): String {
                // Fills the income-page template with the user token, the server id and the
                // current security type's name, in that order. The path argument is not used.
                return String.format(
                    DomainUtil.getPageDomain(PageType.INCOME_AYERS),
                    UserInfoHelper.getInstance(context).token,
                    AccountHelper.getServerId(),
                    SecType.currentType.name
                )
            }
        })
        pageProviders.append(5, TradeHelpUrlProvider())
    }

    override fun providePageUrl(pageType: Int, path: String?): String {
        // For a key with no registered resolver, the lookup yields null and the resolvePath call
        // throws an exception.
        return pageProviders[pageType].run { resolvePath(path) }
    }

    override fun createRepository(context: Context): TradeDataRepository {
        // Uses the context passed to this method, not the one given to the constructor.
        return AyersTradeRepository(context)
    }

    /**
     * Created on first use and then shared by every getCommonConfig call.
     */
    private val ayersModule by lazy { OrderTypeResolver() }

    override fun getCommonConfig(): OrderInfoProvider = ayersModule

    override fun getTradeConfig(): TradeCheckService = CurrencyRules

    /**
     * Each call wraps the given repository in a new AyersPortfolioManager.
     */
    override fun providePortfolioModel(repository: TradeDataRepository): PortfolioManager {
        return AyersPortfolioManager(repository)
    }

    class OpenAccountUrlProvider : UrlResolver {
        override fun resolvePath(path: String?): String {
            // The template gets the server id, an empty string, the path and another empty string.
            // A null path is formatted as the text "null".
            return String.format(
                DomainUtil.getPageDomain(PageType.AYERS_OPEN_ACCOUNT),
                AccountHelper.getServerId(),
                "",
                path,
                ""
            )
        }
    }

    class TradeHelpUrlProvider : UrlResolver {
        override fun resolvePath(path: String?): String {
            // The only value inserted is 2 for a margin account and 1 otherwise, evaluated per
            // call. The path argument is ignored.
            return String.format(
                DomainUtil.getPageDomain(PageType.TRADE_HELP),
                if (getTradeAccount().isMarginAcc()) 2 else 1
            )
        }
    }
}
