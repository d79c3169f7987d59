/*
 * Supplies FirstDayPayPageFragment pages with arguments 1, 2 and 3, each created lazily once and
 * reused. Titles come from a string array resource, and its length sets the page count.
 */
package com.mt.trader.app.module.quote.detail.newstock.report

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.mt.trader.app.R

class FirstDayPayPagerAdapter(val context: Context, fm: FragmentManager) :
    FragmentPagerAdapter(fm) {
    private val firstFragment by lazy { FirstDayPayPageFragment.newInstance(1) }
    private val secondFragment by lazy { FirstDayPayPageFragment.newInstance(2) }
    private val thirdFragment by lazy { FirstDayPayPageFragment.newInstance(3) }
    private val titles by lazy {
        context.resources.getStringArray(
            R.array.new_stock_report_titles
        )
    }

    override fun getCount(): Int = titles.size

    /**
     * Positions 0 to 2 return the cached fragments. Any later position, reachable only if the
     * titles array has more than three entries, gets a new instance with -1 on every call.
     */
    override fun getItem(position: Int): Fragment = when (position) {
        0 -> firstFragment
        1 -> secondFragment
        2 -> thirdFragment
        else -> FirstDayPayPageFragment.newInstance(-1)
    }

    /**
     * Titles are indexed directly, so position must be below titles.size.
     */
    override fun getPageTitle(position: Int): CharSequence? = titles[position]
}
