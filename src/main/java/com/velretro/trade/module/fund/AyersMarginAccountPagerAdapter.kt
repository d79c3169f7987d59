/*
 * Supplies the account pager with three fixed pages and their titles, all indexed by the same
 * position. Position 0 is the total page. Positions 1 and 2 both use the currency page fragment,
 * told apart only by the "ccy" argument, which holds the HKD or the USD type.
 */
package com.velretro.trade.module.fund

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.mt.trade.base.data.entity.TradeCurrency
import org.jetbrains.anko.bundleOf

class AyersMarginAccountPagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm) {
    private val titles = arrayOf("总资产", "港元资产", "美元资产")
    /**
     * Arguments are set on the new fragment before it is returned, so they exist before the
     * fragment is attached. Any position other than 0 or 1 gets the USD page.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> AyersMarginTotalPageFragment()
            1 -> {
                val hk = AyersMarginCcyPageFragment()
                hk.arguments = bundleOf("ccy" to TradeCurrency.HKD.type)
                hk
            }
            else -> {
                val us = AyersMarginCcyPageFragment()
                us.arguments = bundleOf("ccy" to TradeCurrency.USD.type)
                us
            }
        }
    }

    /**
     * This count must match both the titles array and the cases in getItem, or getPageTitle would
     * index past the end of the array.
     */
    override fun getCount(): Int {
        return 3
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }
}
