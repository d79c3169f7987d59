/*
 * Supplies the four-tab search used by both SearchMode.COMMON and SearchMode.IPO. Its titles are
 * 综合, 股票, 板块 and 资讯, and a fragment is built per tab index. The stock results fragment serves as
 * the single list view, and history goes under the common key.
 */
package com.mt.trader.app.module.search

import androidx.fragment.app.Fragment
import com.mt.trader.app.module.search.data.SaveHistorySearchType
import com.mt.trader.app.module.search.result.BaseSearchResultFragment
import com.mt.trader.app.module.search.result.list.BaseSearchResultListFragment
import com.mt.trader.app.module.search.result.list.SearchResultBKFragment
import com.mt.trader.app.module.search.result.list.SearchResultNewsFragment
import com.mt.trader.app.module.search.result.list.SearchResultStockFragment
import com.mt.trader.app.module.search.result.list.SearchResultSummaryFragment

internal open class CommonSearchTab : SearchTabProvider {

    override fun getTitles(): Array<String> {
        return arrayOf("综合", "股票", "板块", "资讯")
    }

    /**
     * Index i builds the fragment for getTitles()[i], so the two must stay in the same order; for
     * example, position 2 gives SearchResultBKFragment under "板块".
     */
    override fun createFragment(position: Int): Fragment {
        var fragment: BaseSearchResultFragment? = null
        when (position) {
            0 -> {
                fragment = SearchResultSummaryFragment()
            }
            1 -> {
                fragment = SearchResultStockFragment()
            }
            2 -> {
                fragment = SearchResultBKFragment()
            }
            3 -> {
                fragment = SearchResultNewsFragment()
            }
            else -> {
                // not assigned, so positions outside 0..3 end in a NullPointerException below
                SearchResultSummaryFragment()
            }
        }
        return fragment!!
    }

    /**
     * This is a fresh instance of the same class that tab 1 shows.
     */
    override fun createListFragment(): BaseSearchResultListFragment<*> {
        return SearchResultStockFragment()
    }

    override fun getSaveHistoryType(): SaveHistorySearchType {
        return SaveHistorySearchType.COMMON_SEARCH_SAVE_KEY
    }
}
