/*
 * Supplies the tab pages and titles for a quote detail pager built around one Stock. The isIndex
 * flag selects one of two page sets, and getCount, getItem and getPageTitle all check it. One set
 * is a news page plus two QuoteUpDownFragment lists; the other is news, component, related and
 * report pages. Each fragment receives the stock data when it is created, through its factory or
 * its arguments bundle.
 */
package com.mt.trader.app.module.quote.detail.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.nortevio.domain.DomainUtil
import com.nortevio.quotation.list.gm.function.QuoteUpDownFragment
import com.lorneza.data.Stock
import com.mt.trader.app.module.quote.detail.hkus.HkUsIndexQuoteNewsFragment
import com.mt.trader.app.module.quote.detail.hkus.HkUsQuoteReportFragment
import com.mt.trader.app.module.quote.detail.hkus.UsQuoteComponentFragment
import com.mt.trader.app.module.quote.detail.hkus.UsQuoteRelatedFragment
import com.mt.trader.app.module.webview.WebViewFragment
import com.mt.trader.app.module.webview.data.IWebData
import com.mt.trader.app.module.webview.data.WebDataType
import com.mt.trader.app.module.webview.data.WebViewData
import com.sina.ggt.domain.config.PageType
import org.jetbrains.anko.bundleOf

/**
 * @description: 美港股指数详情适配器
 */
class HKUSIndexPagerAdapter(
    fragmentManager: FragmentManager,
    private val stock: Stock,
    private val isIndex: Boolean,
    private val indexTitles: List<String>,
    private val defaultTitles: List<String>,
    private val webViewTitles: List<String>
) : FragmentStatePagerAdapter(fragmentManager) {

    /**
     * Page count is three for an index and four otherwise. The pager asks getItem and getPageTitle
     * only for positions below it, so indexTitles needs at least three entries and defaultTitles four.
     */
    override fun getCount(): Int {
        return if (isIndex) 3 else 4
    }

    /**
     * isIndex picks which set of pages is built. Every page reads stock.
     */
    override fun getItem(position: Int): Fragment {
        return if (isIndex) {
            when (position) {
                0 -> HkUsIndexQuoteNewsFragment.newInstance(stock)
                // The two up/down pages differ only in isUp, which is 1 here and 0 in the next
                // case; both use the stock's symbol and market.
                1 -> QuoteUpDownFragment.newInstance(symbol = stock.symbol, isUp = 1, market = stock.market)
                2 -> QuoteUpDownFragment.newInstance(symbol = stock.symbol, isUp = 0, market = stock.market)
                else -> WebViewFragment.newInstance(createWebViewData(position))
            }
        } else {
            when (position) {
                0 -> HkUsIndexQuoteNewsFragment.newInstance(stock)
                // Built by reflection through the class's no-argument constructor, so the fragment
                // must keep a public one; it receives only the symbol, not the whole stock.
                1 -> UsQuoteComponentFragment::class.java.newInstance().apply {
                    arguments = bundleOf("symbol" to stock.symbol)
                }
                2 -> UsQuoteRelatedFragment::class.java.newInstance().apply {
                    arguments = bundleOf("symbol" to stock.symbol)
                }
                3 -> HkUsQuoteReportFragment.newInstance(stock)

                else -> WebViewFragment.newInstance(createWebViewData(position))
            }
        }
    }

    override fun getPageTitle(position: Int): CharSequence {
        // Uses the same flag as getCount, so the chosen list is read at positions 0 to 2 or 0 to
        // 3; a shorter list throws IndexOutOfBoundsException.
        return (if (isIndex) indexTitles else defaultTitles)[position]
    }

    private fun createWebViewData(position: Int): IWebData {
        val market = when {
            stock.isHkExchange -> "HK"
            stock.isUsExchange -> "US"
            else -> stock.exchange
        }
        // The STOCK_NEWS page domain is used as a format template whose placeholders are filled
        // with the stock's market and then its symbol; the page title comes from webViewTitles at
        // the same position.
        val url = String.format(DomainUtil.getPageDomain(PageType.STOCK_NEWS), stock.market, stock.symbol)
        return WebViewData
            .Builder(WebDataType.LOAD_FROM_URL, url)
            .hasTheme(true)
            .title(webViewTitles[position])
            .canReload(false)
            .build()

    }
}
