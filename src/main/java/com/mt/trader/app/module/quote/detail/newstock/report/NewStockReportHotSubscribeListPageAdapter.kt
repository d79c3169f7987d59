/*
 * Backs a pager with one hot IPO list page per entry of the new_stock_report_titles array, giving
 * positions 0, 1 and 2 fragments for time types 1, 2 and 3. Each of those fragments is built
 * lazily on first request and then reused.
 */
package com.mt.trader.app.module.quote.detail.newstock.report

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.mt.trader.app.R

class NewStockReportHotSubscribeListPageAdapter(val context: Context,
                                                fm: FragmentManager) : FragmentPagerAdapter(fm) {
    private val titles by lazy { context.resources.getStringArray(R.array.new_stock_report_titles) }
    private val firstFragment by lazy { NewStockReportHotSubscribeListFragment.newInstance(1) }
    private val secondFragment by lazy { NewStockReportHotSubscribeListFragment.newInstance(2) }
    private val thirdFragment by lazy { NewStockReportHotSubscribeListFragment.newInstance(3) }

    override fun getCount(): Int {
        return titles.size
    }

    override fun getItem(position: Int): Fragment {
        when (position) {
            0 -> return firstFragment
            1 -> return secondFragment
            2 -> return thirdFragment
        }
        // Any other position gets a fragment with no arguments, whose time_type reads as -1, so it
        // skips its setup.
        return NewStockReportHotSubscribeListFragment()
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }

}
