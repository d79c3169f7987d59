/*
 * Builds a view pager of three StockIndexPageFragment pages, each showing one index code of the
 * market whose label was passed in. The fixed three-entry TITLES array gives both the page count
 * and the page titles.
 */
package com.mt.trader.app.module.quote.optional.marketIndex.base.market.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.mt.trader.app.module.quote.home.index.type.MarketType
import com.mt.trader.app.module.quote.detail.StockIndexPageFragment

class BaseMarketPageAdapter(fm: FragmentManager, private val marketType: String?) : FragmentPagerAdapter(fm) {

    override fun getCount(): Int {
        return TITLES.size
    }

    override fun getItem(position: Int): Fragment {
        when (position) {
            // findByLabel runs again on every call and its result is forced non-null, so a null or
            // unmatched marketType throws. Positions 0 to 2 need the market to have at least three
            // index codes, and any other position reuses the first code.
            0 -> return StockIndexPageFragment.newInstanceForIndex(MarketType.findByLabel(marketType)!!.indexCodes[0])
            1 -> return StockIndexPageFragment.newInstanceForIndex(MarketType.findByLabel(marketType)!!.indexCodes[1])
            2 -> return StockIndexPageFragment.newInstanceForIndex(MarketType.findByLabel(marketType)!!.indexCodes[2])
            else -> return StockIndexPageFragment.newInstanceForIndex(MarketType.findByLabel(marketType)!!.indexCodes[0])
        }

    }

    override fun getPageTitle(position: Int): CharSequence? {
        return TITLES[position]
    }

    companion object {

        private val TITLES = arrayOf("港股", "沪深", "美股")
    }
}
