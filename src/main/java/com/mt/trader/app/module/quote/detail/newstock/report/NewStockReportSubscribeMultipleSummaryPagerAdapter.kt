/*
 * Pages the three period charts held in an IPOReports: one month, three months and one year. Each
 * of the first three positions returns a fragment that is built once and then reused. The page
 * count and the titles both come from a string-array resource, so positions beyond 2 exist only if
 * that array has more than three entries.
 */
package com.mt.trader.app.module.quote.detail.newstock.report

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.mt.trader.app.R
import com.sina.ggt.httpprovider.data.IPOReports

internal class NewStockReportSubscribeMultipleSummaryPagerAdapter (
    private val ipoReports: IPOReports,
    val context: Context,
    fm: FragmentManager
) : FragmentPagerAdapter(fm) {
    /**
     * Lazy, so each chart fragment is created only on the first getItem for its position; the
     * second argument passed is 1, 2 or 3.
     */
    private val oneMonthChart: NewStockReportSubscribeMultipleSummaryChartFragment by lazy { NewStockReportSubscribeMultipleSummaryChartFragment.newInstance(ipoReports.oneMonth,1) }
    private val threeMonthChart: NewStockReportSubscribeMultipleSummaryChartFragment by lazy { NewStockReportSubscribeMultipleSummaryChartFragment.newInstance(ipoReports.threeMonth,2) }
    private val oneYearChart: NewStockReportSubscribeMultipleSummaryChartFragment by lazy { NewStockReportSubscribeMultipleSummaryChartFragment.newInstance(ipoReports.oneYear,3) }
    private val titles: Array<String> by lazy {
        context.resources.getStringArray(
            R.array.new_stock_report_titles
        )
    }

    override fun getCount(): Int {
        return titles.size
    }

    /**
     * FragmentPagerAdapter calls this only when no fragment is stored under the page's tag, so
     * these instances are normally asked for once.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> {
                oneMonthChart
            }
            1 -> {
                threeMonthChart
            }
            2 -> {
                oneYearChart
            }
            else -> {
                // Any extra position gets a new fragment with no data and -1.
                NewStockReportSubscribeMultipleSummaryChartFragment.newInstance(null, -1)
            }
        }

    }

    /**
     * The position must be inside the titles array, otherwise this throws.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }
}
