/*
 * Defines what a search mode supplies: tab titles, a fragment for each title index, one list
 * fragment, and the key under which its search history is saved.
 */
package com.mt.trader.app.module.search

import androidx.fragment.app.Fragment
import com.mt.trader.app.module.search.data.SaveHistorySearchType
import com.mt.trader.app.module.search.result.list.BaseSearchResultListFragment

interface SearchTabProvider {

    fun getTitles(): Array<String>

    fun createFragment(position: Int): Fragment

    fun createListFragment(): BaseSearchResultListFragment<*>

    fun getSaveHistoryType(): SaveHistorySearchType
}
