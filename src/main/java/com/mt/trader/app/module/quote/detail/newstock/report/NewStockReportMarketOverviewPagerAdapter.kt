/*
 * Supplies a view pager with three market overview pages built from one IPO report, for one month,
 * three months and one year, titled from a string array resource. Each page fragment is built
 * lazily on first request, from the matching report period and the number 1, 2 or 3.
 */
package com.mt.trader.app.module.quote.detail.newstock.report

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.mt.trader.app.R
import com.sina.ggt.httpprovider.data.IPOReports

/**
 * 打新报告 - 市场行情总结Adapter
 * @param ipoReports IPO报告
 * @param context 上下文
 */
class NewStockReportMarketOverviewPagerAdapter(
    private val ipoReports: IPOReports,
    val context: Context,
    fm: FragmentManager
) : FragmentPagerAdapter(fm) {

    //一个月
    private val oneMonthFragment: NewStockReportMarketOverviewPageFragment by lazy {
        NewStockReportMarketOverviewPageFragment.newInstance(
            ipoReports.oneMonth,
            1
        )
    }

    //三个月
    private val threeMonthFragment: NewStockReportMarketOverviewPageFragment by lazy {
        NewStockReportMarketOverviewPageFragment.newInstance(
            ipoReports.threeMonth,
            2
        )
    }

    //一年
    private val oneYearFragment: NewStockReportMarketOverviewPageFragment by lazy {
        NewStockReportMarketOverviewPageFragment.newInstance(
            ipoReports.oneYear,
            3
        )
    }

    /**
     * The page count comes from this array's length, so any position past 2 falls to the else
     * branch of getItem, which builds a fresh page with no data and -1.
     */
    private val titles by lazy { context.resources.getStringArray(R.array.new_stock_report_titles) }

    override fun getCount(): Int {
        return titles.size
    }

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> oneMonthFragment
            1 -> threeMonthFragment
            2 -> oneYearFragment
            else -> NewStockReportMarketOverviewPageFragment.newInstance(null, -1)
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }

}
