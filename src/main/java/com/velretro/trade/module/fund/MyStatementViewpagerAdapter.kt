/*
 * Supplies the pager's two statement pages and their Chinese tab titles: position 0 is the daily
 * page and position 1 the monthly page. Because getCount returns 2, the pager never asks for the
 * else branches.
 */
package com.velretro.trade.module.fund

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class MyStatementViewpagerAdapter(fm: FragmentManager): FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return when(position) {
            0 ->
                MyDailyStatementFragment()
            1 ->
                MyMonthlyStatementFragment()
            else -> {
                // This fallback returns a blank Fragment for positions outside 0 and 1.
                Fragment()
            }
        }
    }

    override fun getCount() = 2

    override fun getPageTitle(position: Int): CharSequence? {
        return when(position) {
            0 -> "日结单"
            1 -> "月结单"
            else -> ""
        }
    }
}
