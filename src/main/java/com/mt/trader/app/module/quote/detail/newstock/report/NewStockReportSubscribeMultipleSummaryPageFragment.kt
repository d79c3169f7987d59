/*
 * Hosts the summary chart pager and its month/season/year tab strip. newInstance puts the
 * IPOReports into the arguments under "ipo_reports", and onViewCreated reads them back to build
 * the pager adapter and the tabs. If the argument is missing, neither the pager nor the tabs are
 * set up.
 */
package com.mt.trader.app.module.quote.detail.newstock.report

import android.os.Bundle
import android.view.View
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.LifecycleViewModel
import com.mt.trader.app.R
import com.sina.ggt.httpprovider.data.IPOReports
import kotlinx.android.synthetic.main.fragment_new_stock_report_summary.*

class NewStockReportSubscribeMultipleSummaryPageFragment : BaseVMFragment<LifecycleViewModel>() {
    companion object {
        /**
         * 统计图
         */
        fun newInstance(ipoReports: IPOReports)
                : NewStockReportSubscribeMultipleSummaryPageFragment {
            // Build the fragment through newInstance, because a fragment without this bundle shows
            // no chart pages.
            val fragment =
                NewStockReportSubscribeMultipleSummaryPageFragment()
            val bundle = Bundle()
            bundle.putParcelable("ipo_reports", ipoReports)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_new_stock_report_summary
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val reports: IPOReports? = arguments?.getParcelable("ipo_reports")
        reports?.let {
            // The child fragment manager keeps the chart pages nested inside this fragment, so
            // they follow its lifecycle.
            val adapter = NewStockReportSubscribeMultipleSummaryPagerAdapter(
                it,
                context!!,
                childFragmentManager
            )
            view_pager_summary_chart.adapter = adapter
            // An offscreen limit equal to the page count keeps every created page alive, so
            // switching periods does not rebuild charts.
            view_pager_summary_chart.offscreenPageLimit = adapter.count
            //关闭ViewPager左右滑动的动画效果
            view_pager_summary_chart.setImmediateScroll(true)
            // The tab view is added to the container before the delegate is attached and bound, so
            // setupTabs can link it to a pager that already has its adapter.
            val tabDelegate = NewStockReportMonthSeasonYearTabDelegate()
            tab_container.addView(tabDelegate.getView(tab_container))
            tabDelegate.attach(this)
            tabDelegate.addTabTrackListener("click_IPObg_rgbs_timebutton")
            tabDelegate.setupTabs(view_pager_summary_chart)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
