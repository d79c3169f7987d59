/*
 * Pager adapter that builds one chart fragment per strike stock up front and serves them by
 * position. notifyDataSetChanged makes getItemPosition answer POSITION_NONE once per page, so the
 * pager drops and rebuilds every page.
 */
package com.mt.trader.app.module.home.adapter

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.mt.trader.app.module.home.homeChart.HomeItemChartFragment
import com.sina.ggt.httpprovider.data.StrikeHkStock

class HomeChartItemAdapter : FragmentStatePagerAdapter {
    private var chartFragments: ArrayList<HomeItemChartFragment> = ArrayList<HomeItemChartFragment>()
    private var strikeStocks: ArrayList<StrikeHkStock> = ArrayList()
    constructor(dayCount: Int, strikeList: ArrayList<StrikeHkStock>, fm: FragmentManager) : this(
        fm
    ) {
        strikeStocks = strikeList
        strikeList?.forEach {
            // indexOf returns the first equal entry, so duplicate stocks get the first one's
            // index.
            chartFragments.add(HomeItemChartFragment.newInstance(strikeList.indexOf(it), it, dayCount))
        }

    }

    override fun getItem(position: Int): HomeItemChartFragment {
        return chartFragments[position]
    }

    constructor(fm: FragmentManager) : super(fm)

    override fun getCount(): Int {
        // The count follows the stock list, which matches chartFragments only when the list
        // constructor built them.
        return strikeStocks.size
    }

    // After notifyDataSetChanged, reports every page as changed so the pager recreates them
    override fun getItemPosition(`object`: Any): Int {
        return if (notifyCount > 0) {
            --notifyCount
            POSITION_NONE
        } else {
            super.getItemPosition(`object`)
        }
    }

    private var notifyCount = 0

    override fun notifyDataSetChanged() {
        // Example: with 3 pages, the next 3 getItemPosition calls return POSITION_NONE, then the
        // default answer resumes.
        notifyCount = count
        super.notifyDataSetChanged()
    }
}
