/*
 * Pages between two HomeChartPageFragment instances, one for each of the first two day counts in
 * the given list.
 */
package com.mt.trader.app.module.home.homeChart

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class ChartViewPageApdapter : FragmentStatePagerAdapter {
    private var fragments :ArrayList<HomeChartPageFragment> = ArrayList()
    constructor(fm: FragmentManager) : super(fm)
    /**
     * days must hold at least two entries, since indexes 0 and 1 are read. Any later entries are
     * ignored.
     */
    constructor(fm: FragmentManager,days: ArrayList<Int>) : this(fm) {
        fragments.add(
            HomeChartPageFragment.newInstance(days[0])
        )
        fragments.add(HomeChartPageFragment.newInstance(days[1]))
    }

    override fun getItem(position: Int): HomeChartPageFragment {
        return fragments[position]
    }

    override fun getCount(): Int {
       return 2
    }



}
