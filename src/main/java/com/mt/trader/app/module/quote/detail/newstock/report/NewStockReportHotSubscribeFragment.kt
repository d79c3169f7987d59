/*
 * Shows hot-subscribe lists in a view pager controlled by a month/season/year tab delegate. The
 * delegate's view is added and attached first, then the pager gets its adapter. The tracking
 * listener is registered before `setupTabs` links the tabs to the pager.
 */
package com.mt.trader.app.module.quote.detail.newstock.report

import android.os.Bundle
import android.view.View
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.LifecycleViewModel
import com.mt.trader.app.R
import kotlinx.android.synthetic.main.fragment_new_stock_report_first_day_pay.*

class NewStockReportHotSubscribeFragment : BaseVMFragment<LifecycleViewModel>() {
    override fun getLayoutResId() = R.layout.fragment_new_stock_report_first_day_pay
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val delegate = NewStockReportMonthSeasonYearTabDelegate()
        fl_tab_layout_container.addView(delegate.getView(fl_tab_layout_container))
        delegate.attach(this)

        val pagerStates = NewStockReportHotSubscribeListPageAdapter(fl_tab_layout_container.context, childFragmentManager)
        view_pager.adapter = pagerStates
        // The limit equals the page count, so every page stays loaded and switching tabs does not
        // recreate them.
        view_pager.offscreenPageLimit = pagerStates.count
        view_pager.setImmediateScroll(true)

        delegate.addTabTrackListener("click_IPObg_rgrm_timebutton")
        delegate.setupTabs(view_pager)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
