/*
 * Supplies the bottom tab pages of a quote detail screen, choosing the tabs by the kind of
 * security shown. At construction the stock is classified once into one of the companion's integer
 * kinds. That kind picks the title list, which fixes the page count and labels, and it picks the
 * branch in getItem that builds each page. Pages are native fragments, or web views whose URLs
 * buildWebData formats from page-domain templates and the current stock. updateStock swaps the
 * stock used by later page builds and by the shared fund fragment, but the kind and titles stay as
 * first computed.
 */
package com.mt.trader.app.module.quote.detail

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.nortevio.domain.DomainUtil
import com.nortevio.ngt.quotation.data.Quotation
import com.nortevio.ngt.quotation.data.QuotationType
import com.nortevio.ngt.quotation.utils.PriceUtils
import com.nortevio.quotation.list.gm.function.QuoteUpDownFragment
import com.nortevio.quotedata.rate.StockUtils
import com.lorneza.data.Stock
import com.mt.trader.app.module.ipo.QuoteFormat
import com.mt.trader.app.module.me.UserManager
import com.mt.trader.app.module.quote.detail.hkus.HkUsIndexQuoteNewsFragment
import com.mt.trader.app.module.quote.detail.hkus.HkUsQuoteFundFragment
import com.mt.trader.app.module.quote.detail.hkus.HkUsQuoteNewsFragment
import com.mt.trader.app.module.quote.detail.hkus.HkUsQuoteReportFragment
import com.mt.trader.app.module.quote.detail.hkus.UsQuoteRelatedFragment
import com.mt.trader.app.module.quote.detail.hs.HsFinancialFragment
import com.mt.trader.app.module.quote.detail.hs.HsIntroductionFragment
import com.mt.trader.app.module.quote.detail.individual.ConceptAnalysisFragment
import com.mt.trader.app.module.quote.detail.individual.IndexConceptAnalysisFragment
import com.mt.trader.app.module.quote.detail.newstock.NewStockPageFragment
import com.mt.trader.app.module.quote.detail.researchreport.ResearchReportFragment
import com.mt.trader.app.module.quote.quote.quotelist.feihushen.FuInfomationFragment
import com.mt.trader.app.module.quote.quote.quotelist.feihushen.FuListFragment
import com.mt.trader.app.module.quote.quote.quotelist.feihushen.FuTradeChanceFragment
import com.mt.trader.app.module.webview.WebViewFragment
import com.mt.trader.app.module.webview.data.IWebData
import com.mt.trader.app.module.webview.data.WebDataType
import com.mt.trader.app.module.webview.data.WebViewData
import com.soltetec.superstar.routerService.AppOptionalService
import com.sina.ggt.domain.config.PageType
import com.sina.ggt.httpprovider.data.quote.NewStockInfo
import org.jetbrains.anko.bundleOf

/**
 * Only the page in view is resumed, because of BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT; the
 * constructor's stock seeds both the mutable stock field and the one-time classification below.
 */
class QuotationDetailBottomAdapter(fm: FragmentManager, stock: Stock) :
    FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    /**
     * Null until setNewStockInfo is called; only the HK_HK_DARKPOOL_ZS branch of getItem reads it,
     * and while it is null those pages fall back to web views.
     */
    private var newStockInfo: NewStockInfo? = null
    /**
     * Replaced by updateStock; getItem, buildWebData, buildNewsWebData and isEtf all read this
     * field at call time, so pages built after an update use the new stock.
     */
    private var stock: Stock = stock

    //期货：相关期货、交易机会、合约介绍
    private val Futures by lazy { listOf("相关期货", "交易机会", "合约介绍") }
    private val FuturesContractTitle by lazy { listOf("相关期货", "合约介绍") }
    /**
     * Each list is created only when tabTitles picks it, and tabTitles takes a copy, so these lazy
     * originals are only read.
     */
    private val DefaultTitle by lazy { listOf("资金", "资讯", "公告", "简况", "财务") }
    private val HkFundNewsReportFinanceTitle by lazy {
        listOf("资金", "资讯", "公告", "研报", "简况", "财务")
    }
    private val UsFundAnalysisHistoryManagement by lazy {
        listOf("资金", "分析", "公告", "简况")
    }
    private val ForeignExchangesTitle by lazy {
        listOf("资讯", "领涨", "领跌")
    }
    private val FundOnlyTitle by lazy { listOf("资金") }

    //香港打新
    private val HkFundNewsReport by lazy {
        listOf("发行资料", "简况分析")
    }
    private val UsEtfTitle by lazy { listOf("资金", "分析", "简况") }

    //股票
    private val UsFundNewsHistoryManagement by lazy {
        listOf("资金", "资讯", "公告", "简况", "财务")
    }
    private val ETFNewsRelatedPublicTitle by lazy {
        listOf("资讯", "相关ETF", "公告")
    }
    private val HkStockCoreTitles by lazy {
        listOf("资金", "板块", "资讯", "公告", "研报", "简况", "财务")
    }

    //新闻
    private val NewsOnlyTitle by lazy { listOf("资讯") }
    private val SHENZHEN_COMPOSITE by lazy { listOf("资讯", "概念", "板块") }

    /**
     * Created on first access with the stock current at that moment; getItem returns this one
     * instance for position 0 of kind A, and updateStock touching it creates it early if no page
     * has asked for it yet.
     */
    private val stockFragment: HkUsQuoteFundFragment by lazy {
        HkUsQuoteFundFragment.newInstance(getStock())
    }

    /*
     * 根据股票类型和名称判断获取分时加载的Fragment类型
     */
    private val tabType: Int = when {
        //hk
        StockUtils.isHkDdMarket(stock.market) -> {
            // Branches are tested top to bottom and the first true one wins; for example a stock
            // matching isHkIndex gets ZS and never reaches the HK stock branches, even when isEtf
            // is true.
            HK_HK_DARKPOOL_ZS
        }
        //hk
        StockUtils.isHkQzMarket(stock.market) -> {
            HK_QZ_ZS
        }

        //指数
        StockUtils.isHkIndex(stock.marketCode) -> {
            ZS
        }
        //美股etf
        StockUtils.isUsEtf(stock.symbol) || StockUtils.isUsMainIndex(stock.marketCode) -> {
            // Either test is enough; a symbol passing isUsEtf is routed to OTHERS here, so
            // US_STOCK_HAS_FINANCE is left for US stocks that fail these tests but have
            // stockDetail.isEtf equal to 1.
            OTHERS
        }

        //指数
        StockUtils.isCnIndex(stock.marketCode) -> {
            // Both index checks share this result: a market equal to HKSECTOR in any letter case
            // gives HK_SECTOR_INDEX, and any other market gives INDEX.
            if (stock.market.equals("HKSECTOR", true)) HK_SECTOR_INDEX else INDEX
        }

        // Lower-cases marketCode before asking for its quotation type, so a code the isCnIndex
        // test above missed can still be classed as an index here.
        PriceUtils.getQuotationType(
            stock.marketCode.toLowerCase()
        ) == QuotationType.INDEX -> {
            if (stock.market.equals("HKSECTOR", true)) HK_SECTOR_INDEX else INDEX
        }

        //期货
        !stock.name.isNullOrEmpty() &&
                (stock.isFuExchange()) && stock.name.contains("COMEX", true) -> {
            // Futures need a non-empty name as well as a futures exchange; "COMEX" anywhere in the
            // name, ignoring case, selects this kind, and a futures stock with an empty name falls
            // through to the stock checks below.
            COMEX_QIHUO_CODE
        }

        !stock.name.isNullOrEmpty() &&
                (stock.isFuExchange()) && !stock.name.contains("COMEX", true) -> {
            RE
        }

        //港股
        StockUtils.isHkStock(stock) && isEtf -> {
            // isEtf is a getter evaluated here during construction, reading the stock field
            // already assigned; HK ETFs get HK_STOCK_HAS_FINANCE and other HK stocks
            // HK_STOCK_NO_FINANCE.
            HK_STOCK_HAS_FINANCE
        }

        StockUtils.isHkStock(stock) && !isEtf -> {
            HK_STOCK_NO_FINANCE
        }

        //美股
        StockUtils.isUsStock(stock) && isEtf -> {
            US_STOCK_HAS_FINANCE
        }

        StockUtils.isUsStock(stock) && !isEtf -> {
            US_STOCK_NO_FINANCE
        }

        //A股
        PriceUtils.getQuotationType(
            stock.marketCode.toLowerCase()
        ) == QuotationType.INDIVIDUAL -> {
            // Reached only when no earlier test matched; a marketCode not typed as INDIVIDUAL ends
            // in DEFAULT.
            A
        }
        else -> DEFAULT
    }

    /*
     * 标签标题在构造时根据类型确定
     */
    val tabTitles: MutableList<String> = when (tabType) {
        // The chosen list sets getCount, so each kind's getItem branch must cover every position
        // in it; for example HK_STOCK_NO_FINANCE gets six titles and positions 0 to 5, while
        // HK_QZ_ZS gets one. The copy is public and mutable, and getCount and getPageTitle read it
        // live.
        DEFAULT -> DefaultTitle
        RE -> FuturesContractTitle
        HK_STOCK_NO_FINANCE -> HkFundNewsReportFinanceTitle
        HK_STOCK_HAS_FINANCE -> UsFundAnalysisHistoryManagement
        OTHERS -> ETFNewsRelatedPublicTitle
        US_STOCK_HAS_FINANCE -> UsEtfTitle
        US_STOCK_NO_FINANCE -> UsFundNewsHistoryManagement
        A -> HkStockCoreTitles
        HK_SECTOR_INDEX -> NewsOnlyTitle
        INDEX -> SHENZHEN_COMPOSITE
        ZS -> ForeignExchangesTitle
        HK_QZ_ZS -> FundOnlyTitle
        HK_HK_DARKPOOL_ZS -> HkFundNewsReport
        COMEX_QIHUO_CODE -> {
            Futures
        }
        else -> {
            DefaultTitle
        }
    }.toMutableList()

    /**
     * 构建详情页需要的web网页数据
     */
    @Suppress("DEPRECATION")
    private fun buildWebData(index: Int): IWebData {

        // Example: an HK stock gives "hk", a US stock "us", and any other stock its raw exchange
        // string; SCORE_CONTENT below uses stock.market instead of this value.
        val market = if (stock.isHkExchange()) "hk" else if (stock.isUsExchange()) "us" else stock.exchange
        // 1 for HK stocks and 0 otherwise; it is passed as a template argument to the info, non-HK
        // finance and HK ETF pages.
        var hKcompare = if(stock.isHkExchange()) 1 else 0

        // Each String.format fills a page-domain template from DomainUtil with its arguments in
        // the order given, so that order must match the template for that PageType.
        val  SCORE_CONTENT = String.format(DomainUtil.getPageDomain(PageType.STOCK_NEWS), stock.market, stock.symbol)
        var  CAPITAL_CONTENT = String.format(DomainUtil.getPageDomain(PageType.STOCK_FUND), market, stock.symbol)
        var  REPORT_CONTENT = String.format(DomainUtil.getPageDomain(PageType.STOCK_REPORT), market, stock.symbol)
        var  INFORMATION_CONTENT = String.format(DomainUtil.getPageDomain(PageType.QUOTE_GMG_INFO), market, stock.symbol,stock.name,hKcompare)
        // HK stocks use the HK finance template with the user name as fourth argument; all other
        // stocks use the general template with hKcompare, which is 0 on this path because the
        // stock is not HK.
        var  FINANCIAL = if (stock.isHkExchange()) String.format(DomainUtil.getPageDomain(PageType.QUOTE_GMG_FINANCE_HK),market,stock.symbol,stock.name, UserManager.getInstance().getUsername()) else  String.format(DomainUtil.getPageDomain(PageType.QUOTE_GMG_FINANCE),market,stock.symbol,stock.name,hKcompare)
        var  RELATED_ETF_CONTENT = String.format(DomainUtil.getPageDomain(PageType.QUOTE_ETF_INTRO), stock.symbol)
        var  RELATED_HK_ETF = String.format(DomainUtil.getPageDomain(PageType.QUOTE_ETF_HK_INTRO), stock.symbol, stock.market,hKcompare)

        // index is buildWebData's own key, not always the pager position; HK_STOCK_NO_FINANCE
        // passes position - 1. Indexes 5 and up fall back to SCORE_CONTENT, but the title still
        // reads tabTitles at the pager position, so that must stay below the title count.
        val url = when(index){
            //资金
            0 -> {
                CAPITAL_CONTENT
            }
            //研报
            1 -> {
                when {
                    // The report page is chosen only for US ETFs; every other stock at index 1
                    // gets the news page.
                    stock.isUsExchange() && isEtf -> REPORT_CONTENT
                    else -> SCORE_CONTENT
                }
            }
            //相关ETF
            2 -> {
                RELATED_ETF_CONTENT
            }
            //简况
            3 -> {
                when{
                 // isEtf is read now, so this follows the current stock; for HK_STOCK_HAS_FINANCE,
                 // position 3 gives RELATED_HK_ETF under the title at index 3.
                 isEtf -> RELATED_HK_ETF
                 else -> INFORMATION_CONTENT
                }
            }
            //财务
            4 -> {
                // Example: HK_STOCK_NO_FINANCE position 5 calls with index 4 and loads FINANCIAL
                // under tabTitles[5], while DEFAULT and US_STOCK_NO_FINANCE reach it directly at
                // position 4.
                FINANCIAL
            }
            else -> { SCORE_CONTENT }
        }

        // Pages from this builder use the dark theme, no reload and nested scrolling; the title
        // index must lie inside tabTitles, or the list lookup throws IndexOutOfBoundsException.
        return WebViewData.Builder(WebDataType.LOAD_FROM_URL, url).hasTheme(true)
            .title(tabTitles[if (tabType == HK_STOCK_NO_FINANCE) index + 1 else index]).darkTheme(true).canReload(false).enableNestedScroll(true)
            .build()
    }

    /**
     * 构建详情页需要的web网页数据-新闻tab
     */
    private fun buildNewsWebData(index: Int): IWebData {
        // Always loads the STOCK_NEWS page for the current market and symbol, whatever index is;
        // index only picks the title, and unlike buildWebData no dark theme or nested scrolling is
        // set.
        val  PROFIT_CONTENT = String.format(DomainUtil.getPageDomain(PageType.STOCK_NEWS), stock.market, stock.symbol)
        return WebViewData.Builder(WebDataType.LOAD_FROM_URL, PROFIT_CONTENT).hasTheme(true)
            .title(tabTitles[index]).canReload(false)
            .build()
    }

    /**
     * False when stockDetail is null; having no backing field, it reflects whichever stock is
     * current, while tabType used it only once.
     */
    private val isEtf: Boolean
        get() {
            return stock.stockDetail != null && stock.stockDetail.isEtf == 1
        }


    // 更新股票信息
    fun updateStock(stock: Stock) {
        // Kind, titles and count are not recomputed, so a stock of another kind keeps the old tab
        // layout, and pages already created are not rebuilt here.
        this.stock = stock
        // 同步更新资金fragment的股票
        stockFragment.setStock(this.stock)
    }

    /**
     * Read by the lazy stockFragment, so that fragment starts with whatever stock is current when
     * it is first accessed.
     */
    fun getStock(): Stock {
        return stock
    }

    /**
     * Equals the title count chosen at construction; the pager asks getItem and getPageTitle only
     * for positions below it.
     */
    override fun getCount(): Int {
        return tabTitles.size
    }

    /**
     * Called by the pager when a page fragment must be created; each call builds a new fragment,
     * except position 0 of kind A, which returns the shared stockFragment.
     */
    override fun getItem(position: Int): Fragment {

        var result : Fragment = when(tabType){

            ZS -> {
                when (position) {
                    0 -> {
                        HkUsIndexQuoteNewsFragment.newInstance(stock)
                    }
                    1 -> {
                        // Positions 1 and 2 pass 1 and 0 as the second argument, in line with the
                        // 领涨 and 领跌 titles at those positions.
                        QuoteUpDownFragment.newInstance(stock.symbol, 1, stock.market)
                    }
                    2 -> {
                        QuoteUpDownFragment.newInstance(stock.symbol, 0, stock.market)
                    }
                    else -> {  WebViewFragment.newInstance(buildNewsWebData(position))
                    }
                }
            }
            // The list for this kind has one title, so the pager shows only the fund page.
            HK_QZ_ZS -> {
                when (position) {
                    0 -> {
                        HkUsQuoteFundFragment.newInstance(stock)
                    }
                    else -> {  WebViewFragment.newInstanceWithMargin(buildWebData(position), true)
                    }
                }
            }
            US_STOCK_HAS_FINANCE ->
                    when (position) {
                        0 -> HkUsQuoteFundFragment.newInstance(stock)
                        1 -> ETFAnalysisFragment.newInstance(stock)
                        // buildWebData index 2 loads RELATED_ETF_CONTENT, shown under the 简况 title
                        // at this position.
                        2 -> WebViewFragment.newInstance(buildWebData(position))
                        else -> {
                            WebViewFragment.newInstanceWithMargin(buildWebData(position), true)
                        }
                    }

            US_STOCK_NO_FINANCE ->
                when (position) {
                        0 -> HkUsQuoteFundFragment.newInstance(stock)
                        1 -> HkUsQuoteNewsFragment.newInstance(stock)
                        2 -> HkUsQuoteReportFragment.newInstance(stock)
                        // Position 3 loads the info page under 简况 when the stock is not an ETF;
                        // position 4 goes to the else and loads FINANCIAL with a margin.
                        3 -> WebViewFragment.newInstance(buildWebData(position))
                        else -> {
                            WebViewFragment.newInstanceWithMargin(buildWebData(position), true)
                        }
                    }

            RE ->
                    when (position) {
                        // The two titles map to the futures list and the contract information
                        // fragment.
                        0 -> FuListFragment.newInstance(stock)
                        1 -> FuInfomationFragment.newInstance(stock)
                        else -> {
                            WebViewFragment.newInstanceWithMargin(buildWebData(position), true)
                        }
                    }

            COMEX_QIHUO_CODE ->
                    when (position) {
                        0 -> FuListFragment.newInstance(stock)
                        // Built with its no-argument constructor, so it is given no stock.
                        1 -> FuTradeChanceFragment()
                        2 -> FuInfomationFragment.newInstance(stock)
                        else -> {
                            WebViewFragment.newInstanceWithMargin(buildWebData(position), true)
                        }
                    }

            HK_SECTOR_INDEX -> {
                when (position) {
                    0 -> {
                        // TEC00003 使用 sh000159 的资讯
                        if (stock.code == "TEC00003") {
                            val quotation = Quotation()
                            quotation.code = "000159"
                            quotation.market = "sh"
                            quotation.name = stock.name
                            quotation.exchange = "SHA"
                            // Only code, market, name and exchange are set on the substitute
                            // quotation before conversion; the name stays the current stock's.
                            HkUsQuoteNewsFragment.newInstance(StockUtils.fromQuotation(quotation))
                        } else {
                            // Unlike INDEX, the regular case here uses the index news fragment.
                            HkUsIndexQuoteNewsFragment.newInstance(stock)
                        }
                    }
                    else -> {
                        HkUsQuoteNewsFragment.newInstance(stock)
                    }
                }
            }

            INDEX -> {
                when (position) {
                    0 -> {
                        // TEC00003 使用 sh000159 的资讯
                        if (stock.code == "TEC00003") {
                            val quotation = Quotation()
                            quotation.code = "000159"
                            quotation.market = "sh"
                            quotation.name = stock.name
                            quotation.exchange = "SHA"
                            HkUsQuoteNewsFragment.newInstance(StockUtils.fromQuotation(quotation))
                        } else {
                            HkUsQuoteNewsFragment.newInstance(stock)
                        }
                    }
                    1 -> {
                        // The 概念 and 板块 tabs share one fragment type, told apart by the integer 2
                        // or 1 and given no stock.
                        IndexConceptAnalysisFragment.newInstance(2)
                    }
                    2 -> {
                        IndexConceptAnalysisFragment.newInstance(1)
                    }
                    else -> {
                        HkUsQuoteNewsFragment.newInstance(stock)
                    }
                }
            }
            A -> {
                when (position) {
                    0 -> {
                        // The same instance on every call, which lets updateStock reach the page
                        // on screen.
                        stockFragment
                    }
                    1 -> {
                        ConceptAnalysisFragment.newInstance(stock)
                    }
                    2 -> { HkUsQuoteNewsFragment.newInstance(stock) }
                    3 -> { HkUsQuoteReportFragment.newInstance(stock) }
                    // Positions 0 to 6 line up with the seven titles of this kind; the research
                    // reports use the HS market type.
                    4 -> { ResearchReportFragment.newInstance(stock,AppOptionalService.MarketType.HS) }
                    5 -> { HsIntroductionFragment.newInstance(stock) }
                    6 -> { HsFinancialFragment.newInstance(stock) }
                    else -> {
                        HsFinancialFragment.newInstance(stock)
                    }
                }
            }
            OTHERS -> {
                when (position) {
                    0 -> {
                        HkUsQuoteNewsFragment.newInstance(stock)
                    }
                    1 -> {
                        // Class.newInstance needs an accessible no-argument constructor; the
                        // symbol argument is the index code from QuoteFormat, or stock.symbol when
                        // that code is an empty string.
                        UsQuoteRelatedFragment::class.java.newInstance().apply {
                            arguments = bundleOf(
                                "symbol" to if (QuoteFormat.getIndexCode(stock) == "") stock.symbol
                                else QuoteFormat.getIndexCode(stock)
                            )
                        }
                    }
                    2 -> {
                          when{
                              // On a futures exchange the 公告 position shows the futures list
                              // instead of reports.
                              !stock.isFuExchange() -> {
                                  HkUsQuoteReportFragment.newInstance(stock)
                              }
                              else -> {
                                  FuListFragment.newInstance(stock)
                              }
                          }
                    }
                    else -> {
                        HkUsQuoteNewsFragment.newInstance(stock)
                    }
                }
            }

            DEFAULT -> {
                when (position) {
                    0 -> HkUsQuoteFundFragment.newInstance(stock)
                    1 -> HkUsQuoteNewsFragment.newInstance(stock)
                    2 -> HkUsQuoteReportFragment.newInstance(stock)
                    // Positions 3 and 4 map to buildWebData indexes 3 and 4, giving the info or HK
                    // ETF page and then FINANCIAL.
                    3 -> WebViewFragment.newInstance(buildWebData(position))
                    else -> {
                        WebViewFragment.newInstanceWithMargin(buildWebData(position), true)
                    }
                }

            }

            HK_STOCK_NO_FINANCE -> {
                    when (position) {
                            0 -> {
                                HkUsQuoteFundFragment.newInstance(stock)
                            }
                            1 -> HkUsQuoteNewsFragment.newInstance(stock)
                            2 -> HkUsQuoteReportFragment.newInstance(stock)
                            // The research report fragment uses the HK market type here.
                            3 -> ResearchReportFragment.newInstance(stock,AppOptionalService.MarketType.HK)
                            // 研报占了一个位置，网页数据下标前移一位
                            4 -> WebViewFragment.newInstance(buildWebData(position - 1))
                            // Example: position 5 builds index 4, FINANCIAL, and the title lookup
                            // adds 1 back to read tabTitles[5], 财务.
                            5 -> WebViewFragment.newInstanceWithMargin(buildWebData(position - 1), true)
                            else -> {
                                WebViewFragment.newInstanceWithMargin(buildWebData(position), true)
                            }
                        }
                }

            HK_STOCK_HAS_FINANCE -> {
                    when (position) {
                            0 -> {
                                HkUsQuoteFundFragment.newInstance(stock)
                            }
                            // Four titles: fund, analysis, report, then position 3, which loads
                            // RELATED_HK_ETF while the current stock still has isEtf set.
                            1 -> ETFAnalysisFragment.newInstance(stock)
                            2 -> HkUsQuoteReportFragment.newInstance(stock)
                            3 -> WebViewFragment.newInstance(buildWebData(position))
                            else -> {
                                WebViewFragment.newInstanceWithMargin(buildWebData(position), true)
                            }
                        }

        }
        HK_HK_DARKPOOL_ZS -> {
                newStockInfo?.let {
                    // newStockInfo is read at creation time; while it is null, position 0 loads
                    // CAPITAL_CONTENT and position 1 takes buildWebData's index 1 case.
                    NewStockPageFragment.newInstance(it, getPageTitle(position).toString())
                } ?: WebViewFragment.newInstanceWithMargin(buildWebData(position), true)
            }
        else -> {
                WebViewFragment.newInstanceWithMargin(buildWebData(position), true)
            }
        }

        return result
    }

    override fun getPageTitle(position: Int): CharSequence {
        // Throws IndexOutOfBoundsException for a position outside tabTitles.
        return tabTitles[position]
    }

    fun setNewStockInfo(newStockInfo: NewStockInfo?) {
        // Only stores the value and triggers no refresh, so it affects only HK_HK_DARKPOOL_ZS
        // pages created after this call.
        this.newStockInfo = newStockInfo
    }

    /**
     * Distinct private keys, compared only for equality in the when blocks of this class.
     */
    companion object {
        private const val DEFAULT = 0x0001
        private const val RE = 0x0002
        private const val COMEX_QIHUO_CODE = 0x0003
        private const val HK_STOCK_NO_FINANCE = 0x0004
        private const val HK_STOCK_HAS_FINANCE = 0x0005
        private const val US_STOCK_NO_FINANCE = 0x0006
        private const val US_STOCK_HAS_FINANCE = 0x0007
        private const val A = 0x0008
        private const val HK_SECTOR_INDEX = 0x0009
        private const val INDEX = 0x000A
        private const val OTHERS = 0x000B
        private const val ZS = 0x000C
        private const val HK_QZ_ZS = 0x000D
        private const val HK_HK_DARKPOOL_ZS = 0x000E
    }


}
