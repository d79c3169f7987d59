/*
 * Supplies a ViewPager with a caller-provided list of HomeLivePageFragment pages; the count and
 * the items come straight from that list. setFragments swaps the list reference without notifying
 * the pager.
 */
package com.mt.trader.app.module.home

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class HomeLivePagerAdapter(fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager) {

    private var fragments: ArrayList<HomeLivePageFragment> = ArrayList()

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    fun setFragments(fragments: ArrayList<HomeLivePageFragment>) {
        this.fragments = fragments
    }
}
