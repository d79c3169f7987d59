/*
 * Pages through a fixed list of fragments, returning the same instances by index. Titles are
 * matched to fragments by position, so titles needs at least as many entries as fragments, or
 * getPageTitle throws.
 */
package com.mt.trader.app.module.me.coupon

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class MyFragmentAdapter(fm: FragmentManager, private val fragments: List<Fragment>, private val titles: List<String>) : FragmentStatePagerAdapter(fm) {
    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }
    override fun getPageTitle(position: Int): CharSequence {
        return titles[position]
    }
}
