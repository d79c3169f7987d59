/*
 * Gives AI diagnostic search a single "股票" tab. Both create methods ignore the position and return
 * a new SearchResultAIFragment, and history is saved under the AI diagnostic key rather than the
 * common one.
 */
package com.mt.trader.app.module.search

import androidx.fragment.app.Fragment
import com.mt.trader.app.module.search.data.SaveHistorySearchType
import com.mt.trader.app.module.search.result.list.BaseSearchResultListFragment
import com.mt.trader.app.module.search.result.list.SearchResultAIFragment

internal class AiDiagnosticSearchTab : SearchTabProvider {

    override fun getTitles(): Array<String> {
        return arrayOf("股票")
    }

    override fun createFragment(position: Int): Fragment {
        return SearchResultAIFragment()
    }

    override fun createListFragment(): BaseSearchResultListFragment<*> {
        return SearchResultAIFragment()
    }

    override fun getSaveHistoryType(): SaveHistorySearchType {
        return SaveHistorySearchType.AI_DIAGNOSTIC_SEARCH_SAVE_KEY
    }
}
