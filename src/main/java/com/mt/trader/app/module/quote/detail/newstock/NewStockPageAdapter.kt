/*
 * Supplies one NewStockPageFragment per title, each built from the same stock info and its own
 * title.
 */
package com.mt.trader.app.module.quote.detail.newstock

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.sina.ggt.httpprovider.data.quote.NewStockInfo
import com.sina.ggt.widget.ExFragmentPagerAdapter

class NewStockPageAdapter(
    fragmentManager: FragmentManager,
    private val titles: List<String>,
    private val stockInfo: NewStockInfo?
) : ExFragmentPagerAdapter(fragmentManager) {

    override fun getCount(): Int {
        return titles.size
    }

    override fun getItem(position: Int): Fragment {
        // stockInfo must be non-null by the time a page is requested, or this throws.
        return NewStockPageFragment.newInstance(stockInfo!!, getPageTitle(position).toString())
    }

    override fun getPageTitle(position: Int): CharSequence {
        return titles[position]
    }
}
