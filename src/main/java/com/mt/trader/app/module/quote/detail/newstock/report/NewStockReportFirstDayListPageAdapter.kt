/*
 * Supplies the pages of a fixed-count pager, one page per entry of the titles string array. The
 * first three positions get list fragments built once on first request and reused afterwards,
 * while any later position gets a new list fragment without arguments.
 */
package com.mt.trader.app.module.quote.detail.newstock.report

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.mt.trader.app.R

class NewStockReportFirstDayListPageAdapter(val context: Context, fm: FragmentManager) : FragmentPagerAdapter(fm) {
    /**
     * Held by lazy so repeated getItem calls for position 0 return this same instance instead of
     * building a new one.
     */
    private val typeOneFragment by lazy {
        NewStockReportFirstDayPayListFragment.newInstance(1)
    }
    private val typeTwoFragment by lazy {
        NewStockReportFirstDayPayListFragment.newInstance(3)
    }
    private val typeThreeFragment by lazy {
        NewStockReportFirstDayPayListFragment.newInstance(2)
    }

    /**
     * Read on first use by getCount or getPageTitle, and the array's length fixes how many pages
     * the pager shows.
     */
    private val titles: Array<String> by lazy {
        context.resources.getStringArray(R.array.new_stock_report_titles)
    }

    override fun getCount(): Int {
        return titles.size
    }

    /**
     * Position p loads time type p + 1, in the order of the titles: position 1 takes
     * typeThreeFragment (time type 2) and position 2 typeTwoFragment (time type 3).
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> {
                typeOneFragment
            }
            1 -> {
                typeThreeFragment
            }
            2 -> {
                typeTwoFragment
            }
            else -> {
                NewStockReportFirstDayPayListFragment()
            }
        }
    }

    /**
     * An index outside titles would throw, but the pager only asks for positions below getCount.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }
}
