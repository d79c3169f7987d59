/*
 * Supplies the fragment for each tab of a stock quote detail pager, choosing by the stock's
 * market, its futures flag and its ETF flag. getItem first checks the symbol for a US ETF and
 * serves a fixed mapping. Otherwise it routes HK stocks to createCnFragment, HS-exchange stocks to
 * createHsFragment and every other stock to createUsFragment. Several tabs are web pages whose URL
 * and title come from buildWebData, so the order of the titles list has to match the positions
 * that each builder expects.
 */
package com.mt.trader.app.module.quote.detail

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.nortevio.domain.DomainUtil
import com.nortevio.quotedata.rate.StockUtils
import com.nortevio.ytxinformation.datetime.CalendarUtils
import com.lorneza.data.Stock
import com.mt.trader.app.module.me.UserManager
import com.mt.trader.app.module.ipo.QuoteFormat
import com.mt.trader.app.module.quote.detail.hkus.HkUsIndexQuoteNewsFragment
import com.mt.trader.app.module.quote.detail.hkus.HkUsQuoteFundFragment
import com.mt.trader.app.module.quote.detail.hkus.HkUsQuoteNewsFragment
import com.mt.trader.app.module.quote.detail.hkus.HkUsQuoteReportFragment
import com.mt.trader.app.module.quote.detail.hkus.UsQuoteRelatedFragment
import com.mt.trader.app.module.quote.detail.hs.HsFinancialFragment
import com.mt.trader.app.module.quote.detail.hs.HsIntroductionFragment
import com.mt.trader.app.module.quote.detail.individual.ConceptAnalysisFragment
import com.mt.trader.app.module.quote.detail.researchreport.ResearchReportFragment
import com.mt.trader.app.module.quote.quote.quotelist.feihushen.FuInfomationFragment
import com.mt.trader.app.module.quote.quote.quotelist.feihushen.FuListFragment
import com.mt.trader.app.module.quote.quote.quotelist.feihushen.FuTradeChanceFragment
import com.mt.trader.app.module.webview.WebViewFragment
import com.mt.trader.app.module.webview.data.IWebData
import com.mt.trader.app.module.webview.data.WebDataType
import com.mt.trader.app.module.webview.data.WebViewData
import com.mt.trader.app.provider.framework.NBLazyFragment
import com.soltetec.superstar.routerService.AppOptionalService
import com.sina.ggt.domain.config.PageType
import org.jetbrains.anko.bundleOf

/**
 * Titles bound every position: getCount is titles.size, and buildWebData indexes titles.
 */
class GGTQuotationAdapter(fragmentManager: FragmentManager, private val titles: List<String>, private val stock: Stock):
    FragmentStatePagerAdapter(fragmentManager) {

    /**
     * Chooses per position among native and web fragments. For web tabs the argument given to
     * buildWebData picks both the URL and the title. For example, position 4 for an HK non-ETF,
     * non-futures stock calls buildWebData(3), which loads the shareholder page under titles[3].
     * Position 5 calls buildWebData(4) and gets the finance page. Positions 6 and up fall through
     * to buildWebData(position) and get the stock news page.
     */
    private fun createCnFragment(position: Int): Fragment {
        val interval = CalendarUtils.getDateRange()
        when (position) {
            // Futures stocks get index news here, and all others get the fund fragment.
            0 -> return if (!stock.isFuExchange()) HkUsQuoteFundFragment.newInstance(
                this.stock
            ) else HkUsIndexQuoteNewsFragment.newInstance(this.stock)
            1 -> return if (stock.isFuExchange() && stock.name.contains("COMEX", true)) FuTradeChanceFragment() else if (stock.isFuExchange()) FuListFragment.newInstance(
                stock
            ) else if (stock.isHkExchange() && isEtfStock()) ETFAnalysisFragment.newInstance(this.stock) else HkUsQuoteNewsFragment.newInstance(
                this.stock
            )
            // Non-futures stocks get the report fragment, COMEX futures (name match ignoring case)
            // get the list, and other futures get info.
            2 -> return if (!stock.isFuExchange()) HkUsQuoteReportFragment.newInstance(stock) else if (stock.isFuExchange() && stock.name.contains("COMEX", true)) FuListFragment.newInstance(
                stock
            ) else FuInfomationFragment.newInstance(stock)
            // HK ETFs get a web tab that resolves to the HK ETF summary, and other HK stocks get
            // HK research reports. Non-HK, non-futures stocks get buildWebData(3), which is the
            // shareholder page. Futures stocks get info.
            3 -> return if (StockUtils.isHkStock(this.stock) && isEtfStock()) WebViewFragment.newInstance(
                buildWebData(
                    position
                )
            ) else if (StockUtils.isHkStock(this.stock)) ResearchReportFragment.newInstance(this.stock,
                AppOptionalService.MarketType.HK) else if (!stock.isFuExchange()) WebViewFragment.newInstance(
                buildWebData(
                    position
                )
            ) else FuInfomationFragment.newInstance(stock)
            4 -> return if (stock.isHkExchange() && isEtfStock()) ETFAnalysisFragment.newInstance(this.stock) else if (!stock.isFuExchange()) WebViewFragment.newInstance(
                buildWebData(position - 1)
            ) else FuInfomationFragment.newInstance(stock)
            5 -> return WebViewFragment.newInstanceWithMargin(
                buildWebData(position - 1), true
            )
        }
        return WebViewFragment.newInstanceWithMargin(
            buildWebData(position), true
        )
    }

    /**
     * 沪深
     */
    private fun createHsFragment(position: Int): Fragment {
        // Fixed mapping with no ETF or futures branches; position 6 and any higher position all
        // return the financial fragment.
        return when (position) {
            0 -> HkUsQuoteFundFragment.newInstance(this.stock)
            1 -> ConceptAnalysisFragment.newInstance(this.stock)
            2 -> HkUsQuoteNewsFragment.newInstance(this.stock)
            3 -> HkUsQuoteReportFragment.newInstance(this.stock)
            4 -> ResearchReportFragment.newInstance(this.stock,AppOptionalService.MarketType.HS)
            5 -> HsIntroductionFragment.newInstance(this.stock)
            else -> HsFinancialFragment.newInstance(this.stock)
        }
    }

    /**
     * 美股
     */
    private fun createUsFragment(position: Int): Fragment {
        val interval = CalendarUtils.getDateRange()
        // The US ETF checks use isUsExchange together with isEtfStock, unlike getItem, which
        // matches US ETFs by symbol before this builder is reached.
        when (position) {
            0 -> return if (!stock.isFuExchange()) HkUsQuoteFundFragment.newInstance(
                this.stock
            ) else if (stock.isFuExchange()) FuListFragment.newInstance(stock) else HkUsIndexQuoteNewsFragment.newInstance(this.stock)
            // The branches are checked in order, so a US ETF gets ETF analysis before the futures
            // checks run. COMEX futures get trade chance, other futures get info, and everything
            // else gets news.
            1 -> return if (stock!!.isUsExchange() && isEtfStock()) ETFAnalysisFragment.newInstance(this.stock) else if (stock.isFuExchange() && stock.name.contains("COMEX", true)) FuTradeChanceFragment() else if (stock.isFuExchange()) FuInfomationFragment.newInstance(stock) else HkUsQuoteNewsFragment.newInstance(this.stock)
            // For US ETFs, buildWebData(2) gives the ETF summary page.
            2 -> return if (stock!!.isUsExchange() && isEtfStock()) WebViewFragment.newInstance(
                buildWebData(position)
            ) else if (!stock.isFuExchange()) HkUsQuoteReportFragment.newInstance(stock) else FuInfomationFragment.newInstance(stock)
            // buildWebData(3) gives the HK ETF summary if the stock is an ETF and the shareholder
            // page otherwise.
            3 -> return if (!stock.isFuExchange()) WebViewFragment.newInstance(
                buildWebData(position)
            ) else FuInfomationFragment.newInstance(stock)
            // For non-ETFs, buildWebData(4) gives the finance page, shown with margin.
            4 -> return if (stock!!.isUsExchange() && isEtfStock()) ETFAnalysisFragment.newInstance(this.stock) else WebViewFragment.newInstanceWithMargin(
                buildWebData(position),true)
        }
        // Positions 5 and up load the default stock news URL.
        return WebViewFragment.newInstanceWithMargin(
            buildWebData(position), true
        )
    }

    /**
     * Formats every candidate URL first and then picks one by position. Each template from
     * DomainUtil.getPageUrl is filled by String.format, so the number and order of its
     * placeholders must match the arguments passed here.
     */
    private fun buildWebData(
        position: Int
    ): IWebData {
        // HK and US stocks use the fixed codes "hk" and "us", and any other stock uses its raw
        // exchange field. The news URL takes stock.market instead.
        val market: String?
        market = if(stock.isHkExchange()){
            "hk"
        }else if(stock.isUsExchange()){
            "us"
        }else{
            stock.exchange
        }

        // Passed as the last argument to the shareholder, non-HK finance and HK ETF summary
        // templates.
        val isEt = if(stock.isHkExchange()) 1 else 0

        val stockNews = String.format(
            DomainUtil.getPageUrl(PageType.STOCK_NEWS),
            *arrayOf<Any?>(
                stock.market,
                stock.symbol
            )
        )
        val stockFunds = String.format(
            DomainUtil.getPageUrl(PageType.STOCK_FUND),
            *arrayOf<Any?>(
                market,
                stock.symbol
            )
        )
        val stockReport = String.format(
            DomainUtil.getPageUrl(PageType.STOCK_REPORT),
            *arrayOf<Any?>(
                market,
                stock.symbol
            )
        )
        var prodShareholder = String.format(
            DomainUtil.getPageUrl(PageType.QUOTE_GMG_INFO),
            *arrayOf<Any?>(
                market, stock.symbol, stock.name, isEt
            )
        )
        // The HK finance template takes the current username in the slot where the other template
        // takes isEt.
        val prodFinance = if(stock.isHkExchange()) String.format(
            DomainUtil.getPageUrl(PageType.QUOTE_GMG_FINANCE_HK),
            *arrayOf<Any?>(
                market, stock.symbol, stock.name, UserManager.getInstance().username
            )
        ) else String.format(
            DomainUtil.getPageUrl(PageType.QUOTE_GMG_FINANCE),
            *arrayOf<Any?>(
                market, stock.symbol, stock.name, isEt
            )
        )
        val etfSummary = String.format(
            DomainUtil.getPageUrl(PageType.QUOTE_ETF_INTRO),
            *arrayOf<Any>(
                stock.symbol
            )
        )
        val ggtETFSummary = String.format(
            DomainUtil.getPageUrl(PageType.QUOTE_ETF_HK_INTRO),
            *arrayOf<Any?>(
                stock.symbol, stock.market, isEt
            )
        )
        // The news URL is the default for positions 5 and up, and also for position 1 unless the
        // stock is a US ETF.
        var data = stockNews
        when (position) {
            1 -> if (stock!!.isUsExchange && isEtfStock()) {
                data = stockReport //只有美股etf有个股研报
            }
            0 -> {
                data = stockFunds
            }
            2 -> data = etfSummary
            3 ->
                data = if (isEtfStock()) ggtETFSummary else prodShareholder
            4 -> data = prodFinance
        }
        // The title is titles[position] for the position passed in, so that position must be below
        // titles.size or the lookup throws IndexOutOfBoundsException.
        return WebViewData.Builder(
            WebDataType.LOAD_FROM_URL,
            data
        )
            .hasTheme(true)
            .title(titles[position])
            .darkTheme(true)
            .canReload(false)
            .build()
    }

    /**
     * A null stockDetail counts as not an ETF, and only isEtf equal to 1 counts as one.
     */
    private fun isEtfStock(): Boolean {
        return stock.stockDetail != null && stock.stockDetail?.isEtf == 1
    }

    override fun getCount(): Int {
        return titles.size
    }

    /**
     * FragmentStatePagerAdapter calls this when a page is needed, and the symbol-based US ETF
     * check runs before any market routing.
     */
    override fun getItem(position: Int): Fragment {
        if (StockUtils.isUsEtf(stock.symbol)) {
            when (position) {
                0 -> {
                    return HkUsQuoteNewsFragment.newInstance(stock)
                }
                1 -> {
                    val fragment: Fragment = UsQuoteRelatedFragment::class.java.newInstance()
                    // The symbol argument is the index code from QuoteFormat.getIndexCode, or the
                    // stock's own symbol when that code is an empty string.
                    fragment.arguments = bundleOf(
                        "symbol" to if (QuoteFormat.getIndexCode(stock) == "") stock.symbol else QuoteFormat.getIndexCode(
                            stock
                        )
                    )
                    return fragment as NBLazyFragment<*>
                }
                2 -> {
                    return if (!stock.isFuExchange()) HkUsQuoteReportFragment.newInstance(stock) else FuListFragment.newInstance(
                        stock
                    )
                }
                else -> {
                    return HkUsQuoteNewsFragment.newInstance(stock)
                }
            }
        } else {
            // The HK check comes first, then the HS check, and any stock that is neither goes to
            // createUsFragment.
            return if (StockUtils.isHkStock(stock)) createCnFragment(position) else if (stock.isHsExchange()) createHsFragment(
                position
            ) else createUsFragment(position)
        }
    }

    /**
     * Tab labels come from the same list that buildWebData reads. A web tab built with position
     * minus one, as in createCnFragment positions 4 and 5, carries the previous tab's label inside
     * its page data.
     */
    override fun getPageTitle(position: Int): CharSequence {
        return titles[position]
    }
}
