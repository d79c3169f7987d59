/*
 * Supplies a ViewPager with four stock-list pages, one per entry in tabTitles, each built by
 * OptionalTabStocksFragment.newInstance with a StockMarket filter.
 */
package com.mt.trader.app.module.quote.optional.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.mt.trader.app.module.quote.optional.OptionalTabStocksFragment
import com.mt.trader.app.module.quote.optional.group.OptionalStockStore

/**
 * @Description: 自选股的ViewPager + fragment
 */
class OptionalPageAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    companion object {
        /**
         * The array length sets the page count and titles are read from it by index, so adding a
         * title also needs a matching branch in getItem.
         */
        private val tabTitles = arrayOf("全部", "港股", "沪深", "股指")
    }

    override fun getCount(): Int {
        return tabTitles.size
    }

    /**
     * Positions 0 to 3 map to ALL, HK, HS and HZ in title order, and any other position falls back
     * to ALL; a new fragment is built on every call.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> OptionalTabStocksFragment.newInstance(OptionalStockStore.StockMarket.ALL)
            1 -> OptionalTabStocksFragment.newInstance(OptionalStockStore.StockMarket.HK)
            2 -> OptionalTabStocksFragment.newInstance(OptionalStockStore.StockMarket.HS)
            3 -> OptionalTabStocksFragment.newInstance(OptionalStockStore.StockMarket.HZ)
            else -> OptionalTabStocksFragment.newInstance(OptionalStockStore.StockMarket.ALL)
        }
    }

    /**
     * There is no bounds check here, so a position outside 0..3 throws
     * ArrayIndexOutOfBoundsException, unlike getItem.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return tabTitles[position]
    }
}
