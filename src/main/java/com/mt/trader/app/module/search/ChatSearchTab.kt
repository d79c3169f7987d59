/*
 * Gives chat search a single "股票" tab backed by a new SearchResultChatFragment from either create
 * method, whatever the position. Its history key is the common one CommonSearchTab also uses,
 * although SearchMode.CHAT turns history display off.
 */
package com.mt.trader.app.module.search

import androidx.fragment.app.Fragment
import com.mt.trader.app.module.search.data.SaveHistorySearchType
import com.mt.trader.app.module.search.result.list.BaseSearchResultListFragment
import com.mt.trader.app.module.search.result.list.SearchResultChatFragment

internal class ChatSearchTab : SearchTabProvider {

    override fun getTitles(): Array<String> {
        return arrayOf("股票")
    }

    override fun createFragment(position: Int): Fragment {
        return SearchResultChatFragment()
    }

    override fun createListFragment(): BaseSearchResultListFragment<*> {
        return SearchResultChatFragment()
    }

    override fun getSaveHistoryType(): SaveHistorySearchType {
        return SaveHistorySearchType.COMMON_SEARCH_SAVE_KEY
    }
}
