/*
 * Pages the fund cards in a pager, one fragment per supported currency. When more than one
 * currency is supported, a total card comes first. Each currency page gets its currency type under
 * the "ccy" argument key.
 */
package com.velretro.trade.module.main.fundcard

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.mt.trade.base.component.currentAccountType
import com.mt.trade.base.data.entity.TradeCurrency

import org.jetbrains.anko.bundleOf

class TradeFundPageAdapter(fm: FragmentManager)
    : FragmentStatePagerAdapter(fm) {
    /**
     * The currency list is read once, when the adapter is built, so later changes to the account
     * type do not show here.
     */
    private val supportCcys: List<TradeCurrency> = currentAccountType.supportCCy

    /**
     * One currency gives a single page with no total. With n currencies there are n+1 pages, so 3
     * currencies give 4. An empty list gives 1 page: the total card.
     */
    override fun getCount() = if (supportCcys.size == 1) 1 else supportCcys.size + 1

    override fun getItem(position: Int): Fragment {
        if (supportCcys.size == 1) {
            val ccy = supportCcys[0]
            // newInstance needs a public no-argument constructor on CcyFundCardFragment.
            return CcyFundCardFragment::class.java.newInstance().apply {
                arguments = bundleOf("ccy" to ccy.type)
            }
        } else {
            if (position == 0) {
                return TotalFundCardFragment()
            } else {
                // The offset of one skips the total card at position 0. So position 2 shows the
                // second currency.
                val ccy = supportCcys[position - 1]
                return CcyFundCardFragment::class.java.newInstance().apply {
                    arguments = bundleOf("ccy" to ccy.type)
                }
            }
        }

    }
}
