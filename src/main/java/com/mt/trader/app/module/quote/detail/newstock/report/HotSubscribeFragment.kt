/*
 * Builds a tabbed pager for either the hot subscribe list or the first-day list, driven by the
 * type and time_type arguments that newInstance sets. onViewCreated picks the pager adapter from
 * the type and keeps all of its pages alive. It then inflates a month/season/year tab strip into
 * fl_tab_layout_container and binds it to the pager at the tab given by time_type.
 */
package com.mt.trader.app.module.quote.detail.newstock.report

import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.PagerAdapter
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.LifecycleViewModel
import com.mt.trader.app.R
import kotlinx.android.synthetic.main.fragment_hot_subscribe.*

class HotSubscribeFragment : BaseVMFragment<LifecycleViewModel>() {

    companion object {
        fun newInstance(type: Int, timeType: Int): HotSubscribeFragment {
            val fragment = HotSubscribeFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putInt("time_type", timeType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_hot_subscribe
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A bundle without type yields -1, and the type > 0 check then leaves the view without a
        // pager or tabs.
        val type = requireArguments().getInt("type", -1)
        val timeType = requireArguments().getInt("time_type", 1)
        if (type > 0) {
            val pagerAdapter: PagerAdapter
            when(type){
                // Only 1 chooses the hot subscribe pages; 2 and any other positive value use the
                // first-day pages.
                1 -> pagerAdapter = HotSubscribePagerAdapter(view.context, childFragmentManager)
                2 -> pagerAdapter = FirstDayPayPagerAdapter(view.context, childFragmentManager)
                else -> pagerAdapter = FirstDayPayPagerAdapter(view.context, childFragmentManager)
            }

            view_pager.adapter = pagerAdapter
            // Matching the offscreen limit to the page count keeps every page created, so
            // switching tabs doesn't rebuild them.
            view_pager.offscreenPageLimit = pagerAdapter.count
            view_pager.setImmediateScroll(true)

            // The delegate's view is added to the container before attach and setupTabs wire it to
            // this fragment and the pager.
            val tabDelegate = NewStockReportMonthSeasonYearTabDelegate()
            val inflateView = tabDelegate.getView(fl_tab_layout_container)

            fl_tab_layout_container.addView(inflateView)
            tabDelegate.attach(this)
            // time_type is 1-based, tab positions are 0-based
            tabDelegate.setupTabs(view_pager, timeType -1)
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
