/*
 * Supplies the quote list pager's pages. Position 0 builds a GGQuoteListFragment directly, and
 * positions 1 to 4 wrap the futures, HS, ETF and HSGT list fragments in LazyContainerFragment by
 * class name. Any other position gets an empty Fragment.
 */
package com.nortevio.quotation.list

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.nortevio.quotation.list.etf.home.ETFQuoteListFragment
import com.nortevio.quotation.list.gm.GGQuoteListFragment
import com.nortevio.quotation.list.gm.LazyContainerFragment
import com.nortevio.quotation.list.gm.function.hsgt.HSGTListFragment
import com.nortevio.quotation.list.hs.HSQuoteListFragment

/**
 * A [FragmentStatePagerAdapter] that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
class QuoteListPagerAdapter(fm: FragmentManager, private val tabs: Array<String>, isEdgeExpandEnabled: Boolean) : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return when (position) {
            //港美/港美股
            0 -> GGQuoteListFragment()
            //期货
            1 -> LazyContainerFragment.newInstance(FuturesListFragment::class.java.name)
            //沪深
            2 -> LazyContainerFragment.newInstance(HSQuoteListFragment::class.java.name)
            //etf
            3 -> LazyContainerFragment.newInstance(ETFQuoteListFragment::class.java.name)
            //港股通
            4 -> {
                LazyContainerFragment.newInstance(HSGTListFragment::class.java.name)
            }
            else -> Fragment()
        }
    }

    /**
     * The count follows the tabs array, not the five known positions; for example, three tabs show
     * only positions 0 to 2, and seven tabs add two blank pages.
     */
    override fun getCount(): Int {
        return tabs.size
    }
}
