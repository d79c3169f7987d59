/*
 * Backs a fixed two-page pager: the titles list sets the page count and tab labels, position 0
 * gets a HoldShareFragment and any other position a CommissionedTodayFragment.
 */
package com.velretro.trade.module.main

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.velretro.trade.module.main.commission.CommissionedTodayFragment
import com.velretro.trade.module.main.hold.HoldShareFragment

class TradeMainPageAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    private val titles: List<String> = listOf("持仓", "今日委托")

    override fun getCount(): Int = titles.size

    /**
     * A new fragment instance is made on each call.
     */
    override fun getItem(position: Int): Fragment =
            if (position == 0) HoldShareFragment() else CommissionedTodayFragment()

    override fun getPageTitle(position: Int): CharSequence? = titles[position]
}
