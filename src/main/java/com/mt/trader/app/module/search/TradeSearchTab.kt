package com.mt.trader.app.module.search

import androidx.fragment.app.Fragment
import com.mt.trader.app.module.search.data.SaveHistorySearchType
import com.mt.trader.app.module.search.result.list.BaseSearchResultListFragment
import com.mt.trader.app.module.search.result.list.SearchResultStockFragment

/**
 * A single "股票" tab. Unlike CommonSearchTab, the stock fragment is built through newInstance with
 * SearchMode.TRADE, and a new one is made on each call.
 */
internal class TradeSearchTab : SearchTabProvider {

    override fun getTitles(): Array<String> {
        return arrayOf("股票")
    }

    override fun createFragment(position: Int): Fragment {
        return SearchResultStockFragment.newInstance(SearchMode.TRADE)
    }

    override fun createListFragment(): BaseSearchResultListFragment<*> {
        return SearchResultStockFragment.newInstance(SearchMode.TRADE)
    }

    override fun getSaveHistoryType(): SaveHistorySearchType {
        return SaveHistorySearchType.COMMON_SEARCH_SAVE_KEY
    }
}
