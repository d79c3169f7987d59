/*
 * Supplies a fragment pager with its pages and with titles read from a string-array resource.
 * Positions 0 to 2 return lazily built fragments of types 1 to 3, and each is cached, so the same
 * instance comes back every time. Any other position gets a new fragment of type -1.
 */
package com.mt.trader.app.module.quote.detail.newstock.report

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.mt.trader.app.R

class HotSubscribePagerAdapter(
    val context: Context, fm: FragmentManager
) : FragmentPagerAdapter(fm) {

    private val firstFragment by lazy {
        HotSubscribePageFragment.newInstance(1)
    }
    private val secondFragment by lazy {
        HotSubscribePageFragment.newInstance(2)
    }
    private val thirdFragment by lazy {
        HotSubscribePageFragment.newInstance(3)
    }

    private val titles: Array<String> by lazy {
        context.resources.getStringArray(R.array.new_stock_report_titles)
    }

    /**
     * The page count follows the title array, so a fourth title would produce a page of type -1.
     */
    override fun getCount(): Int {
        return titles.size
    }

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> firstFragment
            1 -> secondFragment
            2 -> thirdFragment
            else -> HotSubscribePageFragment.newInstance(-1)
        }
    }

    /**
     * A position past the title array throws.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }

}
