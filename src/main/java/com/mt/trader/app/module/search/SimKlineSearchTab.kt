/*
 * Gives SIM_KLINE search a single "股票" tab. Either create method returns a new
 * SearchResultSimKlineFragment whatever the position, and history is saved under the similar-kline
 * key rather than the common one.
 */
package com.mt.trader.app.module.search

import androidx.fragment.app.Fragment
import com.mt.trader.app.module.search.data.SaveHistorySearchType
import com.mt.trader.app.module.search.result.list.BaseSearchResultListFragment
import com.mt.trader.app.module.search.result.list.SearchResultSimKlineFragment

internal class SimKlineSearchTab : SearchTabProvider {
    override fun getTitles(): Array<String> {
        return arrayOf("股票")
    }

    override fun createFragment(position: Int): Fragment {
        return SearchResultSimKlineFragment()
    }

    override fun createListFragment(): BaseSearchResultListFragment<*> {
        return SearchResultSimKlineFragment()
    }

    override fun getSaveHistoryType(): SaveHistorySearchType {
        return SaveHistorySearchType.SIMILAR_KLINE_SEARCH_SAVE_KEY
    }
}
