/*
 * Shows the two summary pages of the new-stock report in a swipeable pager, with their titles
 * taken from a string-array resource. Each page fragment is built lazily from the same IPOReports
 * object on first request and then reused.
 */
package com.mt.trader.app.module.quote.detail.newstock.report

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.mt.trader.app.R
import com.sina.ggt.httpprovider.data.IPOReports

class NewStockReportSummaryPagerAdapter(private val ipoReports: IPOReports, val context: Context,
                                        fm: FragmentManager) : FragmentPagerAdapter(fm) {

    /**
     * Lazy, so every call to getItem for this position returns the same fragment instance.
     */
    private val subscribeMultiplePage by lazy { NewStockReportSubscribeMultipleSummaryPageFragment.newInstance(ipoReports) }
    private val industryPage by lazy { NewStockReportIndustrySummaryPageFragment.createInstance(ipoReports) }

    /**
     * Read once on first use; its length sets the page count and its entries are the tab labels.
     */
    private val titles: Array<out String> by lazy { context.resources.getStringArray(R.array.new_stock_report_summary_titles) }


    override fun getCount(): Int {
        return titles.size
    }

    /**
     * Any position other than 0 returns industryPage, so a titles array longer than two would show
     * that one fragment on several tabs.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> subscribeMultiplePage
            1 -> industryPage
            else -> industryPage
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }
}
