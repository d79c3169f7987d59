/*
 * Supplies a fixed set of three pages: the total-assets page, then two AyersCashCcyPageFragment
 * instances told their currency, HKD then USD, through a "ccy" argument. Titles are looked up by
 * the same positions.
 */
package com.velretro.trade.module.fund

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.mt.trade.base.data.entity.TradeCurrency
import org.jetbrains.anko.bundleOf

class AyersCashAccountPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    /**
     * Indexed by position in getPageTitle, so its order and length must match getItem and
     * getCount.
     */
    private val titles = arrayOf("总资产", "港元资产", "美元资产")

    /**
     * Every position other than 0 and 1 yields the USD page.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> { // 资产
                AyersCashTotalPageFragment()
            }
            1 -> {  // 港元
                val fragment = AyersCashCcyPageFragment()
                fragment.arguments = bundleOf("ccy" to TradeCurrency.HKD.type)
                fragment
            }
            else -> {  // 美元
                val fragment = AyersCashCcyPageFragment()
                fragment.arguments = bundleOf("ccy" to TradeCurrency.USD.type)
                fragment
            }
        }
    }

    override fun getPageTitle(position: Int): CharSequence? = titles[position]

    /**
     * Must not exceed the length of titles, or getPageTitle would index past the array.
     */
    override fun getCount(): Int = 3

}
