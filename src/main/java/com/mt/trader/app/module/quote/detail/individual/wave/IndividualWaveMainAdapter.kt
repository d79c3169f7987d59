/*
 * Pager adapter with one page per tab title. Every position yields a WaveListFragment, which is
 * created once and then cached.
 */
package com.mt.trader.app.module.quote.detail.individual.wave

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class IndividualWaveMainAdapter(fm: FragmentManager, private val tabs: Array<String>) :
    FragmentPagerAdapter(fm) {

    /**
     * Keyed by position. A later getItem call returns the cached instance, so each position keeps
     * one fragment for this adapter's life.
     */
    private var fragmentCache = hashMapOf<Int, Fragment>()

    override fun getCount(): Int {
        return tabs.size
    }

    override fun getItem(position: Int): Fragment {
        if (fragmentCache.containsKey(position)) {
            return fragmentCache[position]!!
        }

        // Every branch, else included, builds a WaveListFragment. Positions 0 and 3, for example,
        // get separate but identical fragments.
        val fragment = when (position) {
            0 -> WaveListFragment()
            1 -> WaveListFragment()
            2 -> WaveListFragment()
            else -> WaveListFragment()
        }

        fragmentCache[position] = fragment
        return fragment
    }
}
