/*
 * Shows the industry summary for one IPOReports value as a pager of chart pages with a
 * month/season/year tab strip above it. The reports travel through the fragment's arguments bundle
 * into the pager adapter. The tab delegate's view is inserted into the tab container, and its tabs
 * are then bound to the same pager.
 */
package com.mt.trader.app.module.quote.detail.newstock.report

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.ytxemotionkeyboard.widget.NoHorizontalScrollerViewPager
import com.mt.trader.app.R
import com.sina.ggt.httpprovider.data.IPOReports

class NewStockReportIndustrySummaryPageFragment : BaseVMFragment<LifecycleViewModel>() {
    companion object {
        private const val IPO_REPORTS = "ipo_reports"

        /**
         * The only way shown to supply the reports; onViewCreated reads them back under the same
         * key.
         */
        fun createInstance(ipoReports: IPOReports): NewStockReportIndustrySummaryPageFragment {
            val fragment = NewStockReportIndustrySummaryPageFragment()
            val bundle = Bundle()
            bundle.putParcelable(IPO_REPORTS, ipoReports)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutResId(): Int = R.layout.fragment_new_stock_report_summary


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without reports the method returns here, leaving the pager with no adapter and no tabs.
        val ipoReports = arguments?.getParcelable<IPOReports>(IPO_REPORTS) ?: return
        val pagerAdapter = NewStockReportIndustrySummaryPagerAdapter(ipoReports, context!!, childFragmentManager)
        requireView().findViewById<NoHorizontalScrollerViewPager>(R.id.view_pager_summary_chart).adapter = pagerAdapter
        // The limit equals the page count, so every chart page stays alive and switching tabs does
        // not rebuild it.
        requireView().findViewById<NoHorizontalScrollerViewPager>(R.id.view_pager_summary_chart).offscreenPageLimit = pagerAdapter.count
        requireView().findViewById<NoHorizontalScrollerViewPager>(R.id.view_pager_summary_chart).setImmediateScroll(true)

        val tabDelegate = NewStockReportMonthSeasonYearTabDelegate()
        // The delegate's view is added first, and attach and setupTabs follow, so the tabs exist
        // in the layout before they are wired.
        requireView().findViewById<FrameLayout>(R.id.tab_container).addView(tabDelegate.getView(requireView().findViewById(R.id.tab_container)))
        tabDelegate.attach(this)
        tabDelegate.addTabTrackListener("click_IPObg_xghy_timebutton")
        // This runs after the adapter is set, so the tabs can take their pages from the pager.
        tabDelegate.setupTabs(requireView().findViewById(R.id.view_pager_summary_chart))
    }
}
