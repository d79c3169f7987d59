/*
 * Maps the summary pager's positions to chart fragments for one-month, three-month and one-year
 * data. The page count comes from a string array of titles, and those titles also label the tabs.
 */
package com.mt.trader.app.module.quote.detail.newstock.report

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.mt.trader.app.R
import com.sina.ggt.httpprovider.data.IPOReports

class NewStockReportIndustrySummaryPagerAdapter(
    private val ipoReports: IPOReports,
    val context: Context,
    fm: FragmentManager
) : FragmentPagerAdapter(fm) {

    /**
     * Lazy fields return the same fragment instance on every getItem call for positions 0 to 2;
     * the second argument is 1, 2 or 3.
     */
    private val oneMonthFragment by lazy { NewStockReportIndustrySummaryChartFragment.newInstance(ipoReports.oneMonth, 1) }

    private val threeMonthFragment by lazy { NewStockReportIndustrySummaryChartFragment.newInstance(ipoReports.threeMonth, 2) }

    private val oneYearFragment by lazy { NewStockReportIndustrySummaryChartFragment.newInstance(ipoReports.oneYear, 3) }

    private val titles by lazy { context.resources.getStringArray(R.array.new_stock_report_titles) }

    /**
     * The count follows the title array, so any title beyond the third maps to the fallback page
     * in getItem.
     */
    override fun getCount(): Int = titles.size

    /**
     * Position 3 and above get a new fragment with null data and -1 on each call.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> oneMonthFragment
            1 -> threeMonthFragment
            2 -> oneYearFragment
            else -> NewStockReportIndustrySummaryChartFragment.newInstance(null, -1)
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }
}
