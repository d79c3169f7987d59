/*
 * Hosts the first-day report screen. A tab strip from NewStockReportMonthSeasonYearTabDelegate
 * sits in a container above a pager whose pages come from NewStockReportFirstDayListPageAdapter.
 * The delegate is bound to the pager only after the adapter and tracking are set.
 */
package com.mt.trader.app.module.quote.detail.newstock.report

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.ytxemotionkeyboard.widget.NoHorizontalScrollerViewPager
import com.mt.trader.app.R

class NewStockReportFirstDayPayFragment : BaseVMFragment<LifecycleViewModel>() {
    override fun getLayoutResId(): Int {
        return R.layout.fragment_new_stock_report_first_day_pay
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val ipoTabLayoutDelegate = NewStockReportMonthSeasonYearTabDelegate()
        // The delegate's view is built against the container and added to it before attach is
        // called.
        view.findViewById<FrameLayout>(R.id.fl_tab_layout_container).addView(
            ipoTabLayoutDelegate.getView(view.findViewById(R.id.fl_tab_layout_container))
        )
        ipoTabLayoutDelegate.attach(this)
        val pagerAdapter = NewStockReportFirstDayListPageAdapter(
            view.findViewById<FrameLayout>(R.id.fl_tab_layout_container).context,
            childFragmentManager
        )
        view.findViewById<NoHorizontalScrollerViewPager>(R.id.view_pager).adapter = pagerAdapter
        // Keeping as many offscreen pages as there are pages keeps every list fragment alive, so
        // each keeps its sort state and data when tabs switch.
        view.findViewById<NoHorizontalScrollerViewPager>(R.id.view_pager).offscreenPageLimit =
            pagerAdapter.count
        view.findViewById<NoHorizontalScrollerViewPager>(R.id.view_pager).setImmediateScroll(
            true
        )
        ipoTabLayoutDelegate.addTabTrackListener("click_IPObg_srhb_timebutton")
        // Runs last, so the pager already has its adapter and the click tracker is already
        // registered.
        ipoTabLayoutDelegate.setupTabs(view.findViewById(R.id.view_pager))
    }
}
