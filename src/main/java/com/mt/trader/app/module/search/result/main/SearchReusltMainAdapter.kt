/*
 * Supplies the search result tab fragments for the main ViewPager, creating each one through
 * SearchTabProvider and keeping it in a map keyed by position. getCachedFragment lets callers
 * reach the same instance the pager shows, and getSearchType derives a position's search scope
 * from that fragment's type.
 */
package com.mt.trader.app.module.search.result.main

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.mt.trader.app.module.search.SearchTabProvider
import com.mt.trader.app.module.search.SearchScope
import com.mt.trader.app.module.search.result.list.BaseSearchResultListFragment
import com.mt.trader.app.module.search.result.list.SearchResultSummaryFragment

class SearchReusltMainAdapter(fm: FragmentManager, private val searchManager: SearchTabProvider) : FragmentStatePagerAdapter(fm) {

    /**
     * Entries are only ever added, so each position keeps one instance for the adapter's lifetime.
     */
    private val fragmentCache = HashMap<Int, Fragment>()
    fun getCachedFragment(position: Int): Fragment {
        if (!fragmentCache.containsKey(position)) {
            // On a miss, getItem creates and stores the fragment, so later calls return that same
            // instance.
            return getItem(position)
        }
        return fragmentCache[position]!!
    }

    /**
     * A summary fragment, or any fragment that is not a list fragment, maps to SUMMARY; list
     * fragments report their own searchType.
     */
    fun getSearchType(position: Int): SearchScope {
        val fragment = getCachedFragment(position)
        var searchResultScope = SearchScope.SUMMARY
        if (fragment is SearchResultSummaryFragment) {
            searchResultScope = SearchScope.SUMMARY
        } else if (fragment is BaseSearchResultListFragment<*>) {
            searchResultScope = (getCachedFragment(position) as BaseSearchResultListFragment<*>).searchType
        }
        return searchResultScope
    }

    override fun getCount(): Int {
        // The page count follows searchManager.getTitles() and must match the titles the main fragment
        // reads.
        return searchManager.getTitles().size
    }

    override fun getItem(position: Int): Fragment {
        var fragment: Fragment? = null
        if (fragmentCache.containsKey(position)) {
            fragment = fragmentCache[position]
        } else {
            fragment = searchManager.createFragment(position)
            fragmentCache[position] = fragment
        }
        return fragment!!
    }
}
