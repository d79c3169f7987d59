/*
 * Supplies two today's-change pages, each a new AyersTodayChangeFragment that receives a currency
 * code under the ccy argument; only the current page is resumed.
 */
package com.mt.trade.ayers.module.main

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.mt.trade.base.data.entity.TradeCurrency
import org.jetbrains.anko.bundleOf

/**
 * 当日盈亏列表Adapter
 *
 */
class TodayChangePageAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {
        return AyersTodayChangeFragment::class.java.newInstance().apply {
            // Position 0 gets HKD's type; any other position maps to USD.
            arguments = bundleOf("ccy" to if(position == 0) TradeCurrency.HKD.type else TradeCurrency.USD.type)
        }
    }

    override fun getCount(): Int {
        return 2
    }
}
