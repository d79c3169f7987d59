/*
 * Builds a view pager of one BaseMarketFragment per market, created through its Factory in the
 * order HK, HS, USA. This order lines up with the three TITLES entries, and the size of that array
 * is the page count.
 */
package com.mt.trader.app.module.quote.optional.marketIndex.main.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.mt.trader.app.module.quote.home.index.type.MarketType
import com.mt.trader.app.module.quote.optional.marketIndex.base.market.BaseMarketFragment

class MarketIndexPageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    override fun getCount(): Int {
        return TITLES.size
    }

    override fun getItem(position: Int): Fragment {
        when (position) {
            // Each position maps to the title at the same index, and a position outside 0 to 2
            // falls back to the HK market.
            0 -> return BaseMarketFragment.Factory.create(MarketType.HK_MARKET_TYPE)
            1 -> return BaseMarketFragment.Factory.create(MarketType.HS_MARKET_TYPE)
            2 -> return BaseMarketFragment.Factory.create(MarketType.USA_MARKET_TYPE)
            else -> return BaseMarketFragment.Factory.create(MarketType.HK_MARKET_TYPE)
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Titles are read straight from the array, so unlike getItem there is no fallback for a
        // position past 2.
        return TITLES[position]
    }

    companion object {
        private val TITLES = arrayOf("港股", "沪深", "美股")
    }
}
