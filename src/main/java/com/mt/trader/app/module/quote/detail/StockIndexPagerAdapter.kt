/*
 * Builds one StockIndexPageFragment per CategoryInfo in categories and titles each page with its
 * name, so the page count follows the list size.
 */
package com.mt.trader.app.module.quote.detail

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.nortevio.stock.chart.model.CategoryInfo
import com.sina.ggt.widget.ExFragmentPagerAdapter

class StockIndexPagerAdapter(fragmentManager: FragmentManager) : ExFragmentPagerAdapter(fragmentManager) {
    /**
     * Positions index straight into this list, so callers must pass positions below its size.
     */
    var categories: List<CategoryInfo> = ArrayList()

    override fun getCount(): Int {
        return this.categories.size
    }

    override fun getItem(position: Int): Fragment {
        return StockIndexPageFragment.newInstance(this.categories[position])
    }

    override fun getPageTitle(position: Int): CharSequence {
        return this.categories[position].name
    }
}
